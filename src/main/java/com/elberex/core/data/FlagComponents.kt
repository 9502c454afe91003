/*
 * Marker objects a row holds as components. Each is a single instance, and ComponentData keys it
 * by its own class, so a row either has the flag or does not. The objects that implement
 * MaterialComponent are the badges a material row shows.
 */
package com.elberex.core.data

/**
 * Components a material row shows as badges.
 */
interface MaterialComponent

object HasCommentComponent

object HasStatusChangedComponent

object InRatingComponent : MaterialComponent

object IsAnswersLimitReachedComponent

object IsCheckedComponent

object IsDateComponent

object IsErrorComponent

object IsFavoriteComponent

object IsFeedbackAvailableComponent

object IsFeminitiveComponent : MaterialComponent

object IsFileErrorComponent

object IsFileUploaded

object IsHeaderComponent

object IsHtmlHandlingNeeded

object IsLastComponent

object IsLockComponent

object IsMaterialUnsupportedComponent

object IsNecessarilyComponent : MaterialComponent

object IsNewComponent

object IsOfflineComponent

object IsScanEnabledComponent

object IsSelectedComponent

object ShowFavoriteComponent

object WasReadComponent
