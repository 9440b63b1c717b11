package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

/** Reads a QR code from a luminance image with ZXing; null when there is none. */
public final class QrDecoder {
    private QrDecoder() {
    }

    public static String decode(LuminanceSource source) {
        try {
            // TRY_HARDER spends more time searching; the hybrid binarizer thresholds locally and
            // copes with uneven light.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // Every failure here (no code, checksum, format) is a ReaderException, so the caller
            // gets null.
            return null;
        }
    }
}
