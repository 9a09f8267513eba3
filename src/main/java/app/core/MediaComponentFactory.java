/*
 * Implements several ExoPlayer and ConstraintLayout callback interfaces in one class, with the
 * type code fixed at construction choosing the behavior. The code decides which single extractor
 * createExtractors returns, which easing curve getInterpolation applies, which DRM listener event
 * sendTo fires and which ID3 frame predicate the five-argument evaluate delegates to.
 * buildCacheKey and the one-argument evaluate ignore the type. The codes each method handles do
 * not overlap, and every method has a default branch, so any code gets some behavior from every
 * method.
 */
package app.core;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.exoplayer2.util.Predicate;

public final class MediaComponentFactory implements ExtractorsFactory, CacheKeyFactory, EventDispatcher.Event, Predicate, Id3Decoder.FramePredicate, Interpolator {
    /**
     * Selects each method's behavior; a code that a method does not list falls to that method's
     * default branch.
     */
    public final int type;

    public MediaComponentFactory(int type) {
        this.type = type;
    }

    /**
     * Uses CacheUtil's default key for the spec, whatever the type.
     */
    @Override
    public final String buildCacheKey(DataSpec spec) {
        return CacheUtil.getKey(spec);
    }

    /**
     * Returns a one-element array with a new extractor on each call; the default branch sits
     * mid-switch but still catches only unlisted codes, so type 3 or 18 yields a WavExtractor.
     */
    @Override
    public final Extractor[] createExtractors() {
        switch (type) {
            case 0:
                return new Extractor[]{new Ac3Extractor()};
            case 1:
                return new Extractor[]{new AdtsExtractor()};
            case 2:
                return new Extractor[]{new AmrExtractor()};
            default:
                return new Extractor[]{new WavExtractor()};
            case 8:
                return new Extractor[]{new FlvExtractor()};
            case 9:
                return new Extractor[]{new FragmentedMp4Extractor()};
            case 12:
                return new Extractor[]{new MatroskaExtractor()};
            case 13:
                return new Extractor[]{new Mp3Extractor()};
            case 15:
                return new Extractor[]{new Mp4Extractor()};
            case 16:
                return new Extractor[]{new OggExtractor()};
            case 17:
                return new Extractor[]{new PsExtractor()};
            case 25:
                return new Extractor[]{new TsExtractor()};
        }
    }

    @Override // Interpolator
    public final float getInterpolation(float f) {
        switch (type) {
            case 18:
                return (float) Easing.getInterpolator("standard").get(f);
            case 19:
                return (float) Easing.getInterpolator("accelerate").get(f);
            case 20:
                return (float) Easing.getInterpolator("decelerate").get(f);
            case 21:
                return (float) Easing.getInterpolator("linear").get(f);
            case 22:
                return (float) Easing.getInterpolator("anticipate").get(f);
            case 23:
                return (float) Easing.getInterpolator("overshoot").get(f);
            default:
                return (float) Easing.getInterpolator("spline(0.0, 0.2, 0.4, 0.6, 0.8 ,1.0, 0.8, 1.0, 0.9, 1.0)").get(f);
        }
    }

    /**
     * The cast comes before the switch, so an object that is not a DefaultDrmSessionEventListener
     * throws ClassCastException for any type; codes 4, 5 and 6 fire acquired, restored and
     * released, and all others fire keys loaded.
     */
    @Override
    public final void sendTo(Object obj) {
        int i = type;
        final DefaultDrmSessionEventListener defaultDrmSessionEventListener = (DefaultDrmSessionEventListener) obj;
        switch (i) {
            case 4:
                defaultDrmSessionEventListener.onDrmSessionAcquired();
                return;
            case 5:
                defaultDrmSessionEventListener.onDrmKeysRestored();
                return;
            case 6:
                defaultDrmSessionEventListener.onDrmSessionReleased();
                return;
            default:
                defaultDrmSessionEventListener.onDrmKeysLoaded();
                return;
        }
    }

    /**
     * Type 11 delegates to Id3Decoder.NO_FRAMES_PREDICATE and any other type to
     * Mp3Extractor.REQUIRED_ID3_FRAME_PREDICATE, passing the five arguments through unchanged.
     */
    @Override
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        switch (type) {
            case 11:
                return Id3Decoder.NO_FRAMES_PREDICATE.evaluate(i, i2, i3, i4, i5);
            default:
                return Mp3Extractor.REQUIRED_ID3_FRAME_PREDICATE.evaluate(i, i2, i3, i4, i5);
        }
    }

    /**
     * Ignores the type; a non-String argument fails the cast with ClassCastException before
     * StringValidator is reached.
     */
    @Override // Predicate
    public final boolean evaluate(Object obj) {
        return StringValidator.isValid((String) obj);
    }
}
