/*
 * Shows the images of a Body passed in the intent under key "res" as a two-column grid. The
 * download button fetches each image URL with a blocking OkHttp call on the IO dispatcher, decodes
 * it to a Bitmap and saves it to the album. The loading view is shown before the coroutine starts
 * and hidden once every URL has been tried.
 */
package com.dallavex.ship.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.toast.ToastUtils
import com.dallavex.ship.BaseActivity
import com.dallavex.ship.R
import com.dallavex.ship.adapter.TujiAdapter
import com.dallavex.ship.entity.Body
import com.dallavex.ship.util.SpacingDecoration
import com.dallavex.ship.util.saveToAlbum
import kotlinx.android.synthetic.main.activity_tuji.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/*一组图片*/
class TujiActivity : BaseActivity(), View.OnClickListener {

    var contentBean: Body? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tuji)
        // Null when the intent carries no Body under "res"; the grid then gets no adapter, but
        // both buttons are still wired.
        contentBean = intent.getParcelableExtra<Body>("res")
        if (contentBean != null) {
            var imgAdapter = TujiAdapter(contentBean!!.images)
            rl_list.layoutManager = GridLayoutManager(this, 2)
            rl_list.addItemDecoration(SpacingDecoration(5, 5, false))
            rl_list.adapter = imgAdapter
        }
        yhxy_comeback.setOnClickListener(this)
        fbDown.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.yhxy_comeback -> {
                finish()
            }
            else -> {
                showLoadView("加载图片中")
                GlobalScope.launch(Dispatchers.Main) {
                    // downPic suspends until all IO work ends, so hideLoadView and the toast run
                    // on the main thread afterwards; the toast shows even when some images
                    // returned null.
                    downPic()
                    hideLoadView()
                    ToastUtils.show("已经保存在本地相册")
                }
            }
        }
    }

    /**
     * 在IO线程中逐张下载图片并保存到相册
     */
    private suspend fun downPic() {
        withContext(Dispatchers.IO) {
            contentBean?.run {
                for (picUrl in images) {
                    var bm = synchronizedGet(picUrl)
                    if (bm != null) {
                        // The file name is the current time in milliseconds plus ".jpg".
                        bm.saveToAlbum(context, "${System.currentTimeMillis()}.jpg", null)
                    }
                    bm?.recycle()
                }
            }
        }
    }

    /**
     * Returns the decoded Bitmap, or null on a non-2xx status, a missing body, undecodable bytes
     * or an IOException; it blocks, so it must run off the main thread.
     */
    private fun synchronizedGet(url: String): Bitmap? {
        val client = OkHttpClient()
        val request = Request.Builder()
            .get()//默认即为Get请求，可以不写
            .url(url)
            .build()

        try {
            val response: Response = client.newCall(request).execute()
            // isSuccessful is true only for status codes 200 to 299.
            if (response.isSuccessful) {
                var body = response.body
                if (body != null) {
                    var bts = body.bytes()
                    return BitmapFactory.decodeByteArray(bts, 0, bts.size)
                }
            }
            response.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
