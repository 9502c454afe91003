/*
 * Text view that fills itself once, when inflation finishes, with a version line. The line is
 * built from a string resource, the app version and the company id, both taken from the app
 * assembly by qualifier. A powered-by suffix may be appended. Because the text is built only in
 * onFinishInflate, hidePoweredByElberex affects it only if called before that point.
 */
package com.elberex.authorization.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.authorization.R
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.CompanyId
import com.elberex.core.string
import java.util.Locale

@SuppressLint("AppCompatCustomView")
class VersionView : AppCompatTextView {


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Read only in onFinishInflate; setting it afterwards leaves the shown text unchanged.
     */
    private var isPoweredByHidden: Boolean = false

    fun hidePoweredByElberex(){
        isPoweredByHidden = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val appVersion = BaseApp.getApplication().getAssembly().getNamedInstance(String::class.java, AppVersion::class.java)
        val companyId = BaseApp.getApplication().getAssembly().getNamedInstance(Int::class.java, CompanyId::class.java)
        // Locale.ROOT keeps the company id's digits independent of device locale; for example,
        // label "Version", version "1.2", id 7 gives "Version 1.2 (7)".
        var versionText = String.format(
                Locale.ROOT,
                "%s %s (%d)",
                context.resources.getString(R.string.common_version_hint_text),
                appVersion,
                companyId
        )

        // The powered-by suffix is added only when that color resource is nonzero and
        // hidePoweredByElberex was not called first.
        if(color(context, R.color.poweredByElberexColor)!=0 && !isPoweredByHidden) {
            val poweredBy = String.format(" %s", string(context, R.string.common_by_elberex_stub_text))
            versionText+= poweredBy
        }

        text = versionText

    }
}
