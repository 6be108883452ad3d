#version 300 es
precision mediump float;
in vec2 v_TexCoord;
uniform sampler2D s_TextureY;
uniform sampler2D s_TextureU;
uniform sampler2D s_TextureV;
out vec4 fragColor;
void main() {
    float y = texture(s_TextureY, v_TexCoord).r;
    float u = texture(s_TextureU, v_TexCoord).r - 0.5;
    float v = texture(s_TextureV, v_TexCoord).r - 0.5;
    fragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);
}
