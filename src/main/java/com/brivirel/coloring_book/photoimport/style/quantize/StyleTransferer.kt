/*
 * Restyles a photo with a bundled quantized TensorFlow graph: stylize moves the work to the RxJava
 * computation scheduler but blocks until it finishes, while stylizeNow does the pass itself. The
 * image is halved in each dimension, unpacked into RGB floats in 0..1, fed with a 26-slot style
 * vector, run through the graph, repacked into opaque pixels and scaled back up by two. The
 * caller's bitmap and the halved copy are both recycled, so callers must use only the returned
 * bitmap.
 */
package com.brivirel.coloring_book.photoimport.style.quantize

import timber.log.Timber
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Matrix
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import org.tensorflow.contrib.android.TensorFlowInferenceInterface
import java.io.IOException
import java.util.concurrent.Callable

class StyleTransferer(
        private val assets: AssetManager
) {

    fun stylize(bitmap: Bitmap, styleIndex: Int, styleWeight: Float): Bitmap {
        // The calling thread waits for the whole pass, and an exception thrown by stylizeNow comes
        // back out of blockingGet on that thread.
        return Maybe.fromCallable(Callable {
            stylizeNow(bitmap, styleIndex, styleWeight)
        })
                .subscribeOn(Schedulers.computation())
                .blockingGet(bitmap)
    }

    private fun stylizeNow(sourceBitmap: Bitmap, styleIndex: Int, styleWeight: Float): Bitmap {
        // This is created before the try block, so a failure to load the graph is not converted to
        // IOException.
        val inferenceInterface = TensorFlowInferenceInterface(assets, "file:///android_asset/stylize_quantized.pb")

        // Scale bitmap for big memory
        val matrix = Matrix()
        matrix.setScale(0.5f, 0.5f)
        var bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, false)
        sourceBitmap.recycle()


        Timber.d("Start stylize")
        val localTime = System.currentTimeMillis()

        try {
            // Выбор стиля и его весов
            val styleVals = FloatArray(26)
            // Only one slot gets the weight. An index outside 0..25 throws inside the try and
            // comes out as IOException.
            styleVals[styleIndex] = styleWeight

            val intValues = IntArray(bitmap.width * bitmap.height)
            val floatValues = FloatArray(bitmap.width * bitmap.height * 3)

            bitmap.getPixels(intValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            var i = 0

            // Pixel i fills floats 3i..3i+2 with R, G, B, and alpha is dropped. For example,
            // 0xFF8040FF gives 128/255 ≈ 0.502, 64/255 ≈ 0.251 and 1.0.
            for (pixel in intValues) {
                floatValues[i * 3] = ((pixel shr 16) and 0xFF) / 255f
                floatValues[i * 3 + 1] = ((pixel shr 8) and 0xFF) / 255f
                floatValues[i * 3 + 2] = (pixel and 0xFF) / 255f


                i++
            }


            // The shape is [1, height, width, 3], which matches the row-major order that getPixels
            // produced.
            inferenceInterface.feed("input", floatValues, 1, bitmap.height.toLong(), bitmap.width.toLong(), 3);
            inferenceInterface.feed("style_num", styleVals, 26)

            // Run the inference call.
            inferenceInterface.run(arrayOf("transformer/expand/conv3/conv/Sigmoid"), false)

            // Copy the output Tensor back into the output array.
            inferenceInterface.fetch("transformer/expand/conv3/conv/Sigmoid", floatValues)

            inferenceInterface.close();


            for (i in intValues.indices) {
                // The fetched output has overwritten the input floats. Each channel is multiplied
                // by 255 and truncated, and alpha is forced to 0xFF.
                intValues[i] = 0xFF000000.toInt() or
                        ((floatValues[i * 3] * 255.0f).toInt() shl 16) or
                        ((floatValues[i * 3 + 1] * 255.0f).toInt() shl 8) or
                        (floatValues[i * 3 + 2] * 255.0f).toInt()
            }


            bitmap.setPixels(intValues, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            Timber.d("Finish stylize. intArrayLength: %s Megabytes, floatArrayLength: %s Megabytes", intValues.size / 1024.0f / 1024.0f, floatValues.size / 1024.0f / 1024.0f)
            Timber.d("Stylize time: %s seconds", (System.currentTimeMillis() - localTime) / 1000F)
        } catch (e: Throwable) {
            Timber.e("Error stylize: %s", e.toString())
            inferenceInterface.close()
            throw IOException("Error stylize: $e")
        }

        // Обратно масштабируем в исходный размер
        val matrix1 = Matrix()
        matrix1.setScale(2f, 2f)

        val resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix1, false)
        bitmap.recycle()

        return resultBitmap
    }

    companion object
}
