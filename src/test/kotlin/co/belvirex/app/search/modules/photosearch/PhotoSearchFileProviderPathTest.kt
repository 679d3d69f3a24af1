package co.belvirex.app.search.modules.photosearch

import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhotoSearchFileProviderPathTest {

    @Test
    fun pictureInCachePathGetsContentUri() {
        val context = RuntimeEnvironment.getApplication()
        // A file under cacheDir/photo_search must map to a content URI whose authority is the
        // value PhotoSearchFileProviderPath returns.
        val uri = FileProvider.getUriForFile(context, PhotoSearchFileProviderPath(), File(context.cacheDir, "photo_search/a.jpg"))
        assertEquals("content://${PhotoSearchFileProviderPath()}/photo_search/a.jpg", uri.toString())
    }
}
