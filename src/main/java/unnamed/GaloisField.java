/*
 * Builds exponent and log tables for a binary Galois field from a primitive polynomial, then
 * multiplies and inverts by table lookup.
 */
package unnamed;

public final class GaloisField {
    public final int size;
    public final int primitivePoly;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;

    public final SourcedValue zero;
    public final SourcedValue one;

    public GaloisField(int primitivePoly, int size, int generatorBase) {
        this.primitivePoly = primitivePoly;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];

        // Doubling multiplies by the generator. When x reaches size, the polynomial is XORed in
        // and the result masked to size-1. In GF(16) with 0x13 the sequence runs 1, 2, 4, 8, then
        // 16 becomes 3.
        int x = 1;
        for (int i = 0; i < size; i ++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitivePoly;
                x &= size - 1;
            }
        }

        // Only the size-1 nonzero elements get logs, and logTable[0] stays 0, so zero must be
        // handled before any lookup.
        for (int i = 0; i < size - 1; i ++) {
            logTable[expTable[i]] = i;
        }

        zero = new SourcedValue(this, new int[] {0});
        one = new SourcedValue(this, new int[] {1});
    }

    public int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        // Takes exp of size-1 minus log a; in GF(16), a=2 has log 1, giving expTable[14].
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public static final GaloisField field256;

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitivePoly) + "," + size + ")";
    }

    static {
        new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
        new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
        new GaloisField(0x43, 64, 1); // x^6 + x + 1
        new GaloisField(0x13, 16, 1); // x^4 + x + 1
        field256 = new GaloisField(0x011d, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
        new GaloisField(0x12d, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
    }
}
