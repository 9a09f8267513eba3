package app.core;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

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

/**
 * One class serves several interfaces. type decides which interface's method gives meaningful
 * results for an instance.
 */
public final class MediaComponentFactory implements ExtractorsFactory, CacheKeyFactory, EventDispatcher.Event, Predicate, Id3Decoder.FramePredicate, Interpolator {
    public final int type;

    public MediaComponentFactory(int type) {
        this.type = type;
    }

    @Override
    public final String buildCacheKey(DataSpec spec) {
        return CacheUtil.getKey(spec);
    }

    @Override
    public final Extractor[] createExtractors() {
        // The default branch sits in the middle of the cases, but order does not matter: every
        // unlisted type returns the WAV extractors.
        switch (type) {
            case 0:
                return Ac3Extractor.lI();
            case 1:
                return AdtsExtractor.lI();
            case 2:
                return AmrExtractor.lI();
            default:
                return WavExtractor.lI();
            case 8:
                return FlvExtractor.lI();
            case 9:
                return FragmentedMp4Extractor.lI();
            case 12:
                return MatroskaExtractor.lI();
            case 13:
                return Mp3Extractor.lI();
            case 15:
                return Mp4Extractor.lI();
            case 16:
                return OggExtractor.lI();
            case 17:
                return PsExtractor.lI();
            case 25:
                return TsExtractor.lI();
        }
    }

    @Override // Interpolator
    public final float getInterpolation(float f) {
        // Types 18 to 23 map to distinct curves, and every other type uses the default curve.
        switch (type) {
            case 18:
                return Transition.lI(f);
            case 19:
                return Transition.III(f);
            case 20:
                return Transition.Oo(f);
            case 21:
                return Transition.oO(f);
            case 22:
                return Transition.l1(f);
            case 23:
                return Transition.lll(f);
            default:
                return Transition.I1(f);
        }
    }

    @Override
    public final void sendTo(Object obj) {
        int i = type;
        // The event object must be a DefaultDrmSessionEventListener. Any type other than 4, 5 or 6
        // reports keys loaded.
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

    @Override
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Only type 11 uses the ID3 frame check, and every other type uses the MP3 one.
        switch (type) {
            case 11:
                return Id3Decoder.lI(i, i2, i3, i4, i5);
            default:
                return Mp3Extractor.I1(i, i2, i3, i4, i5);
        }
    }

    @Override // Predicate
    public final boolean evaluate(Object obj) {
        // Ignores type. A non-String argument throws ClassCastException.
        return StringValidator.isValid((String) obj);
    }
}
