/*
 * Pairs a recorded Android Picture with a Compose Offset.
 */
package app.replay

import android.graphics.Picture
import androidx.compose.ui.geometry.Offset

data class PictureData(val picture: Picture, val offset: Offset)
