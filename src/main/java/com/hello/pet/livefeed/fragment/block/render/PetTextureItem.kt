/*
 * Holds one textured quad for the GL renderer: its own 4x4 transform, its vertex and
 * texture-coordinate buffers, and an opacity that is read on every draw. The renderer first copies
 * in the projection with setMatrix, then scales it, starts a slide animation and sets the start
 * position with updateVertices. After that, drawTexture pushes the matrix and alpha as uniforms
 * and draws the quad. The slide animator moves the matrix upward frame by frame, and when it
 * reaches its target it starts a short fade from 0.5 to 1. Both animators start only by posting to
 * the handler passed in, so with no handler neither one runs.
 */
package com.hello.pet.livefeed.fragment.block.render

import android.animation.ValueAnimator
import android.content.Context
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.DecelerateInterpolator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class PetTextureItem(var context: Context, var textureId: Int, var handler : Handler? = null) {
    private var vertexCoords : FloatArray ?= null
    private var vertexBuffer : FloatBuffer ?= null
    private var texCoordBuffer : FloatBuffer?= null
    private var indexBuffer : ShortBuffer ?= null

    private var translateOffset: Float = 0f

    /**
     * Texture corners are listed in the same order as the vertices in updateVertices, so (0,0)
     * goes to the top-left vertex and (1,1) to the bottom-right one.
     */
    private val texCoords = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 0.0f,
        1.0f, 1.0f
    )

    private val indices = shortArrayOf(
        0, 1, 2,       // 第一个三角形
        0, 2, 3,        // 第二个三角形
        0, 3, 4,
        0, 4, 1
    )
    private var duration = 0L

    /**
     * This is the transform sent to the shader. setMatrix replaces it, and scaleMatrix and the
     * slide animation then change it in place.
     */
    private var matrix = FloatArray(16)
    private var translateAnimator : ValueAnimator ?= null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starting opacity; the fade animation overwrites it and drawTexture reads it each frame.
     */
    private var alpha = 0.5f
    fun setMatrix(newMatrix : FloatArray) {
        // The values are copied so that later in-place changes do not affect the caller's array.
        matrix = FloatArray(newMatrix.size)
        for(i in newMatrix.indices) {
            matrix[i] = newMatrix[i]
        }
    }

    fun scaleMatrix() {
        // Applied after the projection, this shrinks the quad to 80 percent on every axis.
        Matrix.scaleM(matrix, 0, 0.8f, 0.8f, 0.8f)
    }



    /**
     * Animates an offset from 0 to height over duration ms with a decelerating curve, starting
     * after a delay of ahead ms.
     */
    fun startTranslateAnimation(duration: Long, height: Float, ahead: Long = 0L) {
        translateAnimator = ValueAnimator.ofFloat(0f, height).apply {
            startDelay = ahead
            this.duration = duration
            interpolator = DecelerateInterpolator()
        }
        this.duration = duration
        translateAnimator?.addUpdateListener {
            onTranslateUpdate(height, it)
        }
        handler?.post {
            playTranslateAnimator()
        }
    }

    private fun getInitialOffset(): Float {
        return 0f
    }

    private fun onTranslateUpdate(height : Float, animator : ValueAnimator) {
        val newOffset = animator.animatedValue as Float
        Log.d("pet", "startTranslate = $newOffset")
        // Only the change since the last frame is applied, because translateM adds to the matrix
        // cumulatively; translateOffset holds the amount already applied. For example, values 0.5
        // then 1.2 translate by 0.5 and then 0.7.
        val translateDelta = newOffset - translateOffset
        translateOffset = newOffset
        if (translateDelta > 0) {
            // The translation is post-multiplied, so it works in the quad's own units before the
            // 0.8 scale; moving 2 units shifts the quad 1.6 in projected space.
            Matrix.translateM(matrix, 0, 0f, translateDelta, 0f)
        }
        // Once the slide reaches its end value, the fade to full opacity begins.
        if(newOffset >= height) {
            startAlphaAnimation(0.5f, 1f)
        }
    }

    private fun playTranslateAnimator() {
        translateAnimator?.start()
    }


    private fun startAlphaAnimation(start : Float, end : Float) {
        val valueAnimator = ValueAnimator.ofFloat(start, end).apply {
            this.duration = 200
            interpolator = DecelerateInterpolator()
        }
        valueAnimator?.addUpdateListener {
            onAlphaUpdate(it)
        }
        handler?.post {
            startAnimatorSafely(valueAnimator)
        }

    }

    private fun onAlphaUpdate(animator: ValueAnimator) {
        alpha = animator.animatedValue as Float
    }

    private fun startAnimatorSafely(valueAnimator: ValueAnimator?) {
        valueAnimator?.start()
    }




    /**
     * Builds a full-size quad, with x and y from -1 to 1, shifted vertically by ypos. It must run
     * before drawTexture, which reads these buffers.
     */
    fun updateVertices(ypos : Float) {
        vertexCoords = floatArrayOf(
            -1.0f, 1.0f + ypos, 0.0f,  // 左上角
            -1.0f, -1.0f + ypos, 0.0f,  // 左下角
            1.0f, 1.0f + ypos, 0.0f,  // 右上角
            1.0f, -1.0f + ypos, 0.0f   // 右下角
        )

        // 初始化顶点缓冲区
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords!!.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply {
                put(vertexCoords)
                position(0)
            }

        // 初始化纹理坐标缓冲区
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(texCoords)
            .apply { position(0) }

        // 初始化索引缓冲区
        indexBuffer = ByteBuffer.allocateDirect(indices.size * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .put(indices)
            .apply { position(0) }
    }






    fun setUniformFloat(uniformLocation: Int, alpha: Float) {
        GLES30.glUniform1f(uniformLocation, alpha)
    }

    fun drawTexture(uniformMatrixLocation : Int, uniformAlphaLocation : Int) {

        // These uniforms go to the program currently in use, which the caller must select first.
        GLES30.glUniform1f(uniformAlphaLocation, this.alpha)
        // 传递变换矩阵到着色器
        GLES30.glUniformMatrix4fv(uniformMatrixLocation, 1, false, matrix, 0)

        // Attribute 0 receives positions of 3 floats each, and attribute 1 below receives texture
        // coordinates of 2 floats each, both read straight from the client buffers.
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, vertexBuffer)

        GLES30.glEnableVertexAttribArray(1)
        GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer)

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)


        // Four vertices drawn as a strip form two triangles, in the order top-left, bottom-left,
        // top-right, bottom-right.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
