package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.modules.ModuleArguments

/**
 * Opens the rating module on the reward [id].
 */
class RewardDetailsModuleArguments(val id: Int) : ModuleArguments
