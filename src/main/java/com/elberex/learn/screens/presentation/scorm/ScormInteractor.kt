package com.elberex.learn.screens.presentation.scorm

import com.elberex.downloadable.NamingRule
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.screens.presentation.PresentationInteractor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class ScormInteractor @Inject constructor(trainingProvider: TrainingProvider, namingRule: NamingRule) :
    PresentationInteractor(trainingProvider, namingRule) {

    /**
     * Writes the player page into the unzipped package (path ending with "/") and gives its URL.
     * The page runs the package's launch page (the first resource href of imsmanifest.xml) in a
     * frame and offers it the SCORM 1.2 API, which hands the player's data to the app's "Android"
     * bridge at each commit and at the finish.
     */
    fun preparePlayer(path: String): Single<String> = Single.fromCallable {
        // Without a manifest the text is empty and the launch page falls back to index.html.
        val manifest = File(path, "imsmanifest.xml").takeIf { it.exists() }?.readText().orEmpty()
        // The first resource element with an href wins; for example, `<resource identifier="r1"
        // href="start.html">` gives "start.html".
        val launch = Regex("<resource[^>]*href=\"([^\"]+)\"").find(manifest)?.groupValues?.get(1) ?: "index.html"
        File(path, PLAYER).writeText(PLAYER_PAGE.replace("LAUNCH", launch))
        "file://$path$PLAYER"
    }

    companion object {
        /**
         * A package file of this name is overwritten by the player page.
         */
        private const val PLAYER = "elberex_player.html"

        /**
         * LAUNCH is replaced in preparePlayer. The data lives only in memory: a commit or a finish
         * sends all of it as one JSON text, and keys never set read as "".
         */
        private val PLAYER_PAGE = """
            <html><body style="margin:0"><script>
            var data = {};
            function send() { Android.onScormProgressChanged(JSON.stringify(data)); }
            window.API = {
                LMSInitialize: function() { return "true"; },
                LMSGetValue: function(key) { return data[key] || ""; },
                LMSSetValue: function(key, value) { data[key] = value; return "true"; },
                LMSCommit: function() { send(); return "true"; },
                LMSFinish: function() { send(); Android.onFinish(); return "true"; },
                LMSGetLastError: function() { return "0"; },
                LMSGetErrorString: function() { return ""; },
                LMSGetDiagnostic: function() { return ""; }
            };
            function finishScorm() { window.API.LMSFinish(""); }
            </script><iframe src="LAUNCH" style="border:0;width:100%;height:100%"></iframe></body></html>
        """.trimIndent()
    }
}
