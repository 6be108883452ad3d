#version 300 es
layout(location = 0) in vec4 a_Position;
layout(location = 1) in vec2 a_TexCoord;
uniform mat4 u_Matrix;
out vec2 v_TexCoord;
void main() {
    gl_Position = u_Matrix * a_Position;
    v_TexCoord = a_TexCoord;
}
