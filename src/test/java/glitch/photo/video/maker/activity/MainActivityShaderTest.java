/*
 * Checks every catalog effect's GL program by writing its vertex and fragment sources to temporary
 * files and running the external glslangValidator on them. It also checks that picked catalog
 * entries carry the activity's own fragment shader and record touches under their effect type.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welladex.glitchphotoeditor.effect.EffectCatalog;
import com.welladex.glitchphotoeditor.effect.GlitchEffect;
import com.welladex.glitchphotoeditor.effect.TouchUniformProgram;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.GlProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityShaderTest {
    /**
     * The activity is built through setup before any test runs, so its shader getters can be
     * compared with what the effects produce.
     */
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The shader sources are private fields of GlProgram, so they are read by reflection.
     */
    private static String source(GlProgram program, String name) throws Exception {
        Field field = GlProgram.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(program);
    }

    @Test
    public void everyCatalogShaderLinksWithTheVertexShader() throws Exception {
        // One temporary directory and one pair of files are overwritten for each item.
        File dir = Files.createTempDirectory("shaders").toFile();
        File vertex = new File(dir, "v.vert");
        File fragment = new File(dir, "f.frag");
        Set<String> seen = new HashSet<>();
        for (BaseFilterItem[] group : new BaseFilterItem[][]{EffectCatalog.GROUP_1, EffectCatalog.GROUP_2,
                EffectCatalog.GROUP_3, EffectCatalog.GROUP_4, EffectCatalog.GROUP_5, EffectCatalog.GROUP_6})
            for (BaseFilterItem item : group) {
                // Works on a duplicate of each catalog entry and checks the first program of its
                // filter.
                GlProgram program = item.duplicate().getFilter(app).getFilter(0);
                Files.writeString(vertex.toPath(), source(program, "vertexShader"));
                Files.writeString(fragment.toPath(), source(program, "fragmentShader"));
                seen.add(source(program, "fragmentShader"));
                // With -l the validator links both stages into one program. A nonzero exit fails
                // the test with the item's name plus the validator's log.
                Process check = new ProcessBuilder("glslangValidator", "-l", vertex.getPath(), fragment.getPath())
                        .redirectErrorStream(true).start();
                // Output is read to its end before waitFor, so the process never stalls on a full
                // output pipe.
                String log = new String(check.getInputStream().readAllBytes());
                assertEquals(item.name + log, 0, check.waitFor());
            }
        // Entries may share shaders, but across all six groups exactly 90 distinct fragment
        // sources must appear.
        assertEquals(90, seen.size());
    }

    @Test
    public void pickedEntryRunsAndTouchesItsOwnType() throws Exception {
        GlitchEffect first = (GlitchEffect) EffectCatalog.GROUP_1[0].duplicate();
        GlitchEffect other = (GlitchEffect) EffectCatalog.GROUP_2[0].duplicate();
        assertOwnType(first, 91, home.getFragmentShader91());
        assertOwnType(other, 28, home.getFragmentShader28());
    }

    private void assertOwnType(GlitchEffect effect, int type, String shader) throws Exception {
        GlProgram program = effect.getFilter(app).getFilter(0);
        assertTrue(program instanceof TouchUniformProgram);
        assertEquals(shader, source(program, "fragmentShader"));
        effect.setTouch(40f, 30f);
        // setTouch stores x in the default shared preferences under "touchX_" plus the type; a
        // missing key reads as 0 and fails the check.
        assertEquals(40f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("touchX_" + type, 0f), 0f);
    }
}
