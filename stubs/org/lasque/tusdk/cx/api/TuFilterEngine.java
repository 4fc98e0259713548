// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the filter engine, its input, output and controller.
package org.lasque.tusdk.cx.api;

import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.cx.seles.extend.TuSelesFormat;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

public interface TuFilterEngine {
    boolean requestInit(TuSelesFormat format);

    InputEngine inputEngine();

    OutputEngine outputEngine();

    Controller controller();

    EngineResult frameProcess(int texId, int width, int height, long nanoTime);

    EGLContext getSharedEGLContext2();

    void destroy();

    class EngineResult {
        public int textureId;
        public ByteBuffer buffer;
    }

    class InputEngine {
        public ImageOrientation rotation;
        public TuSelesFormat format;

        public void setRotation(ImageOrientation rotation) {
            this.rotation = rotation;
        }

        public void setFormat(TuSelesFormat format) {
            this.format = format;
        }
    }

    class OutputEngine {
        public ImageOrientation rotation;
        public boolean texture;

        public void setRotation(ImageOrientation rotation) {
            this.rotation = rotation;
        }

        /**
         * Only a flag is set; this stub creates no output texture.
         */
        public void buildTexture() {
            texture = true;
        }
    }

    class Sticker {
        public long groupId;

        /** Group 0 shows no sticker. */
        public void setGroup(long groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * This controller only keeps parameter objects and the sticker id, so values set on them reach
     * no renderer, unlike the SDK, whose controller applies them to its GPU filters.
     */
    class Controller {
        public int angle;
        private final Sticker sticker = new Sticker();
        private final SelesParameters plastic = new SelesParameters("eyeSize", "chinSize", "noseSize");
        private final Map<TuFilterCombo.TuComboSkinMode, SelesParameters> skins = new EnumMap<>(TuFilterCombo.TuComboSkinMode.class);
        private final Map<String, SelesParameters> filters = new HashMap<>();

        public void setAngle(int angle) {
            this.angle = angle;
        }

        /** The plastic parameters while enabled, null when disabled. */
        public SelesParameters changePlastic(boolean enable) {
            return enable ? plastic : null;
        }

        public SelesParameters changeSkin(TuFilterCombo.TuComboSkinMode mode) {
            return skins.computeIfAbsent(mode, m -> new SelesParameters("smoothing", "whitening", "ruddy"));
        }

        /** The parameters of the filter of that code, null for no code or an unknown one. */
        public SelesParameters changeFilter(String code, SelesParameters params) {
            if (code != null && FilterLocalPackage.shared().option(code) == null) {
                return null;
            }
            return code == null ? null : filters.computeIfAbsent(code, c -> params != null ? params : new SelesParameters("mixed"));
        }

        public Sticker sticker() {
            return sticker;
        }
    }
}
