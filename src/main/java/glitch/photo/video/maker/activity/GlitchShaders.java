package glitch.photo.video.maker.activity;

/**
 * The glitch types' fragment shaders (GLSL ES 1.00) for TouchUniformProgram. A type is one of 13
 * looks in one of 7 variants: the variant sets the strength S, the direction D and an extra touch
 * (colour fringe, grain, scanlines). The touch point, in output pixels, centres each look.
 */
final class GlitchShaders {
    private static final String HEAD = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
            + "precision highp float;\n"
            + "#else\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 screenCoord;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float width, height, touchX, touchY;\n";

    private static final String PARTS = "float rnd(vec2 p) {\n"
            + "    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "vec4 tex(vec2 p) {\n"
            + "    return texture2D(inputImageTexture, clamp(p, 0.0, 1.0));\n"
            + "}\n"
            + "vec3 split(vec2 p, vec2 o) {\n"
            + "    return vec3(tex(p + o).r, tex(p).g, tex(p - o).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec2 uv = textureCoordinate;\n"
            + "    vec2 size = max(vec2(width, height), vec2(1.0));\n"
            + "    vec2 c = vec2(touchX, touchY) / size;\n"
            + "    vec2 px = 1.0 / size;\n"
            + "    vec2 q = uv - c;\n"
            + "    float a = dot(q, D);\n"
            + "    float b = dot(q, vec2(-D.y, D.x));\n"
            + "    vec4 col = tex(uv);\n";

    /** The looks; each reads and changes col. a runs along D from the touch point, b across it. */
    private static final String[] LOOKS = {
            // colour channels pulled apart away from the touch point
            "col.rgb = split(uv, (q * 0.08 + D * 0.01) * S);\n",
            // rows near the touch point shifted by random amounts
            "float r = floor(b * (20.0 + 60.0 * S));\n"
                    + "float k = step(rnd(vec2(r, S)), S) * (1.0 - smoothstep(0.1, 0.4, abs(b)));\n"
                    + "col = tex(uv + D * (rnd(vec2(r, 3.0)) - 0.5) * 0.3 * S * k);\n",
            // blocks displaced on a grid anchored at the touch point
            "vec2 g = floor(q * (6.0 + 14.0 * S));\n"
                    + "float k = step(1.0 - 0.6 * S, rnd(g));\n"
                    + "col = tex(uv + (vec2(rnd(g + 1.7), rnd(g + 4.3)) - 0.5) * 0.25 * k);\n",
            // pixels grow coarse towards the touch point
            "float z = mix(4.0 + 40.0 * S, 1.0, smoothstep(0.05, 0.5, length(q)));\n"
                    + "col = tex((floor(q / (px * z)) + 0.5) * px * z + c);\n",
            // bands of noise over the touch line
            "float k = step(1.0 - 0.5 * S, rnd(vec2(floor(b * 40.0), 7.0)))"
                    + " * (1.0 - smoothstep(0.15, 0.45, abs(b)));\n"
                    + "col = tex(uv + D * k * 0.05 * S);\n"
                    + "col.rgb = mix(col.rgb, vec3(rnd(uv * 97.0)), k * 0.6);\n",
            // a wave around the touch line
            "col = tex(uv + D * sin(b * (20.0 + 60.0 * S)) * 0.03 * S"
                    + " * (1.0 - smoothstep(0.0, 0.6, abs(b))));\n",
            // the image mirrored at the touch line, with a fringe
            "col.rgb = split(uv - D * 2.0 * max(a, 0.0), D * 0.01 * S);\n",
            // alternate slices pushed both ways beyond the touch point
            "float r = floor(b * (8.0 + 24.0 * S));\n"
                    + "col = tex(uv + D * (mod(r, 2.0) - 0.5) * 0.1 * S * step(0.0, a));\n",
            // colours cut to a few levels near the touch point
            "float l = 2.0 + floor(6.0 * (1.0 - S));\n"
                    + "col.rgb = mix(floor(col.rgb * l + 0.5) / l, col.rgb, smoothstep(0.2, 0.6, length(q)));\n",
            // channels swapped in stripes over the touch line
            "float k = step(0.5, fract(b * (5.0 + 15.0 * S))) * step(abs(b), 0.3);\n"
                    + "col.rgb = mix(col.rgb, col.brg, k);\n",
            // rows smeared from the touch line onwards
            "col = tex(uv - D * max(a, 0.0) * S * rnd(vec2(floor(b * 80.0), 1.0)));\n",
            // each row's channels jittered apart near the touch line
            "float o = (rnd(vec2(floor(b * 50.0), 2.0)) - 0.5) * 0.06 * S"
                    + " * (1.0 - smoothstep(0.0, 0.35, abs(b)));\n"
                    + "col.rgb = split(uv + D * o, D * o);\n",
            // a negative spot at the touch point over scanlines
            "col.rgb = mix(col.rgb, 1.0 - col.rgb, step(length(q), 0.1 + 0.2 * S))"
                    + " * (0.75 + 0.25 * sin(uv.y * height * 1.5));\n",
    };

    private static final String[] DIRECTIONS = {"1.0, 0.0", "0.0, 1.0", "1.0, 0.0", "0.7071, 0.7071",
            "0.0, 1.0", "1.0, 0.0", "-0.7071, 0.7071"};

    private GlitchShaders() {
    }

    /** The source for a type from 1 to 91. */
    static String get(int type) {
        int look = (type - 1) % LOOKS.length;
        int variant = (type - 1) / LOOKS.length;
        StringBuilder source = new StringBuilder(HEAD)
                .append("const float S = ").append((35 + 10 * variant) / 100.0).append(";\n")
                .append("const vec2 D = vec2(").append(DIRECTIONS[variant]).append(");\n")
                .append(PARTS).append("{\n").append(LOOKS[look]).append("}\n");
        if (variant % 2 == 1)
            source.append("col.r = tex(uv + D * 0.008 * S).r;\n");
        if (variant % 4 == 2)
            source.append("col.rgb += (rnd(uv * 131.0) - 0.5) * 0.12 * S;\n");
        if (variant >= 4)
            source.append("col.rgb *= 0.85 + 0.15 * step(0.5, fract(uv.y * height / 3.0));\n");
        return source.append("gl_FragColor = col;\n}\n").toString();
    }
}
