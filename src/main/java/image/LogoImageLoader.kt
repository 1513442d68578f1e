package image

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads an image, such as a logo, from its URL into an image view; one that can't be read leaves the view as it is. */
object LogoImageLoader {

    suspend fun load(imageView: ImageView, url: String) {
        val bitmap = withContext(Dispatchers.IO) {
            runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
        }
        bitmap?.let(imageView::setImageBitmap)
    }
}
