package com.elberex.core.view.results_widget

/*
 * Dashboard results widget data
 * */
const val results = "results"
/**
 * Widget type keys compared against a widget's "type" field; the rewards key is "badge", not
 * "rewards", so its value must match the server string rather than the name.
 */
const val learningProgram = "learning_program"
const val discover = "discover"
const val settings = "settings"
const val training = "training"
const val offline = "offline"
const val monthFocus = "month_focus"
const val rating = "rating"
const val rewards = "badge"
const val continueData = "continue_learning"
const val lastActivity = "last_activity"
const val team = "team"
const val personalData = "personal_data"
const val test = "test"
const val info = "info"
const val kpi = "kpi"
const val downloads = "downloads"
const val favorites = "favorites"
const val sync = "sync"
