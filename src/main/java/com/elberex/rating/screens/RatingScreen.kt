/*
 * Shows the points rating. When the screen is shown, the presenter fades in progress, fetches the
 * list on an IO thread and gives it to the view. Success and failure both end with the progress
 * faded out, and a failure also shows a no-internet notice. Each row is marked as the logged-in
 * user's by comparing its id with the stored user. A tap opens that user's rewards.
 */
package com.elberex.rating.screens

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.user.UserStorage
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.R
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.rating.services.RatingUserDto
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The rating: the users by their points; a user's row opens their rewards.
 */
class RatingScreen @Inject constructor(presenter: RatingPresenter, view: RatingView, interactor: RatingContextInteractorService) :
    Screen<RatingAndroidRouter, RatingPresenter, RatingView, RatingContextInteractorService, ScreenArguments>(presenter, view, interactor)

class RatingPresenter @Inject constructor(private val userStorage: UserStorage) :
    ListPresenter<RatingAndroidRouter, RatingView, RatingContextInteractorService, ScreenArguments>(), CoroutineScope by MainScope() {

    override fun showed() {
        super.showed()
        view.fadeInProgress()
        launch {
            try {
                // Shown in the order the server returns; nothing here sorts by place.
                view.setUsers(withContext(Dispatchers.IO) { interactor.getRating() })
            } catch (e: Exception) {
                view.showNoNetwork()
            }
            // Reached after both the success and the catch branch, since the catch swallows the
            // exception.
            view.fadeOutProgress()
        }
    }

    /**
     * False for every row when no user is stored, since the null id never equals a row's userId.
     */
    fun isCurrentUser(user: RatingUserDto) = user.userId == userStorage.user?.id

    /**
     * The logged-in user's own row passes null, so BadgesScreen reads the local rewards and lets
     * their details open.
     */
    fun onUserClick(user: RatingUserDto) = router.startBadgesScreen(if (isCurrentUser(user)) null else user.userId)
}

class RatingView @Inject constructor() : AndroidListView<RatingPresenter, RatingView.UsersAdapter>() {

    override fun getLayoutId() = R.layout.screen_rating_list

    override fun getTitle(): String? = getModuleTitle()

    override fun createAdapter() = UsersAdapter(presenter)

    fun setUsers(users: List<RatingUserDto>) {
        adapter.items = users
        adapter.notifyDataSetChanged()
    }

    fun showNoNetwork() = Notifier.notify(root, R.string.common_error_no_internet, Notifier.Length.LONG)

    class UsersAdapter(presenter: RatingPresenter) : ListAdapter<RatingPresenter, RatingUserDto, ScreenViewHolder<RatingUserDto, RatingPresenter>>(presenter) {
        var items: List<RatingUserDto> = emptyList()

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: RatingPresenter) =
            object : ScreenViewHolder<RatingUserDto, RatingPresenter>(inflateView(parent, R.layout.item_rating_user), presenter) {
                init {
                    itemView.setOnClickListener { presenter.onUserClick(actualData) }
                }

                override fun refreshState(actualData: RatingUserDto) {
                    // Set on every bind, true or false, so a recycled row does not keep another
                    // user's selected state.
                    itemView.isSelected = presenter.isCurrentUser(actualData)
                    // The server's place is shown as a plain number, for example 3 as "3".
                    itemView.findViewById<TextView>(R.id.place).text = actualData.place.toString()
                    itemView.findViewById<TextView>(R.id.name).text = actualData.name
                    itemView.findViewById<TextView>(R.id.points).text =
                        itemView.resources.getQuantityString(R.plurals.achievements_scores, actualData.points, actualData.points)
                    itemView.findViewById<ElberexImageComponentView>(R.id.image).setImage(actualData.avatar)
                }
            }
    }
}
