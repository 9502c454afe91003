package com.elberex.core.view.results_widget

import com.elberex.core.data.Reward
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image

/** The user's place and points in the rating. */
class RatingData(val place: Int, val points: Int, val usersCount: Int) : WidgetData

/** The material to go on with. */
class ContinueData(val id: Int, val type: String, val moduleId: Int, val name: String?, val image: Image?, val percent: Int) : WidgetData

/** A material of a group widget (course, test, video). */
class WidgetMaterial(val id: Int, val name: String?, val image: Image?, val percent: Int, var liked: Int, var likes: Int)

/**
 * Each group widget's list field name is the key it is read under. Renaming one changes which data
 * it is decoded from.
 */
class TrainingData(val trainings: List<WidgetMaterial>) : WidgetData

class TestData(val tests: List<WidgetMaterial>) : WidgetData

class DiscoverData(val discovers: List<WidgetMaterial>) : WidgetData

/** An employee of the team widget. */
class TeamUser(val id: Int, val name: String?, val avatar: Image?, val percent: Int)

/**
 * Team members with their percent each.
 */
class MyTeamData(val users: List<TeamUser>) : WidgetData

class RewardData(val badges: List<Reward>) : WidgetData

/**
 * Same pattern: the list's field name is its key.
 */
class FavoritesData(val favorites: List<FavoriteWidgetDto>) : WidgetData

/** The state of the user's personal data form: its status and the reviewer's comment. */
class PersonalDataStatus(val id: Int?, val status: String?, val comment: String?) : WidgetData

/** A video's files in both qualities. */
class Video(val hd: ApiFile?, val sd: ApiFile?)

/** A like (1) or its removal (0) of a material. */
class LikeDto(val id: Int, val liked: Int)

/** The results of one kind of material in the results widget. */
class ResultData(val type: String, val moduleId: Int, val percent: Int, val count: Int)

/** The header's rating block. */
class ProfileRatingWidgetDataItem(val place: Int, val points: Int)

/** The header's results block: the passed percent of the materials given. */
class ProfileResultsWidgetDataItem(val percent: Int, val count: Int)
