/*
 * A GLSurfaceView renderer that draws a set of textured cards sliding up one after another. When
 * the surface is created it builds the shader program, finds the matrix and alpha uniforms, and
 * makes one PetTextureItem per texture resource. Once the surface size is known it gives each item
 * the projection, a starting position and a staggered slide animation. Each frame it draws all
 * items with alpha blending. setContext must be called before the surface is created, because
 * texture loading needs the context.
 */
package com.hello.pet.livefeed.fragment.block.render

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Handler
import android.util.Log
import com.hello.pet.R
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.support.opengl.ResReadUtils
import com.hello.pet.support.opengl.ShaderUtils
import com.hello.pet.support.opengl.TextureUtils
import java.util.ArrayList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class TextureRenderer(private val runHandler: Handler, var list: List<BlockLandingCardItem>) : GLSurfaceView.Renderer {
    private var context: Context? = null

    private var program = 0
    private var uniformMatrixLocation = 0
    private var uniformAlphaLocation = 0

    // 投影矩阵
    private val projectionMatrix = FloatArray(16)

    private var alpha = 0f
    private val textureItems = ArrayList<PetTextureItem>()

    private val textureResIds = intArrayOf(
    )

    fun setContext(context: Context?) {
        this.context = context
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        // This gray is used only for the first clear; onDrawFrame switches the clear color to
        // transparent.
        GLES30.glClearColor(0.5f, 0.5f, 0.5f, 0.5f)

        // 读取顶点着色器和片段着色器源代码
        val vertexShaderCode = ResReadUtils.readRawResource(R.raw.vertex_texture_shader)
        val fragmentShaderCode = ResReadUtils.readRawResource(R.raw.fragment_texture_shader)

        // 编译着色器
        val vertexShader = ShaderUtils.compileVertexShader(vertexShaderCode)
        val fragmentShader = ShaderUtils.compileFragmentShader(fragmentShaderCode)

        // 链接着色器程序
        program = ShaderUtils.linkProgram(vertexShader, fragmentShader)

        // 获取 Uniform 变量的位置
        uniformMatrixLocation = GLES30.glGetUniformLocation(program, "u_Matrix")
        uniformAlphaLocation = GLES30.glGetUniformLocation(program, "u_Alpha")

        for(id in textureResIds) {
            val textureId = TextureUtils.loadTextureFromResource(context!!, id)
            // Every item gets runHandler, which is where its animations are posted.
            val item = PetTextureItem(context!!, textureId, runHandler)
            textureItems.add(item)
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES30.glViewport(0, 0, width, height)
        // The ratio is the longer side over the shorter one, so the short side spans -1..1 and the
        // long side spans -ratio..ratio, which keeps squares square. For example, 1080x1920 gives
        // y from -1.78 to 1.78.
        val ratio = if(width > height) {
            width.toFloat() / height.toFloat()
        } else {
            height.toFloat() / width.toFloat()
        }
        if(width > height) {
            Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, -1f, 1f);
        } else {
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -ratio, ratio, -1f, 1f);
        }

        Log.d("pet", "onSurfaceChanged = $ratio")
        // This runs on every size change, so each item's matrix is reset and a new slide animation
        // is started.
        var index = 0
        for(item in textureItems) {
            item.setMatrix(projectionMatrix)
            item.scaleMatrix()
            // Each item slides 2 units over 180 ms, starting 80 ms after the item before it.
            item.startTranslateAnimation(180, 2f, (index * 80).toLong())
            // Quads start below the view. Index 0 starts at -2, spanning y -3..-1, and ends at
            // -1..1 after sliding 2 units. Index 2 starts at -2.16, since each step is 0.08 lower,
            // and begins 160 ms later.
            val startY = -2f - index * 0.08f
            item.updateVertices(startY)
            index++
        }
    }

    override fun onDrawFrame(gl: GL10) {
        // 清除背景颜色
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // This sets the color for the next clear; the current frame was already cleared with the
        // previous color.
        GLES30.glClearColor(0f,0f,0f,0f)
        // 使用着色器程序
        GLES30.glUseProgram(program)

        GLES30.glEnable(GLES30.GL_BLEND)
        // Source colors are added unscaled and the destination is scaled by one minus the source
        // alpha, which suits premultiplied-alpha output.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // Items are drawn in list order, so later ones appear on top.
        for(item in textureItems) {
            item.drawTexture(uniformMatrixLocation, uniformAlphaLocation)
        }
    }

    fun release() {

    }

    companion object {
        private const val TAG = "TextureRenderer"
    }

}
