/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters. hash resets
 * the chaining words and bit count, feeds the string's bytes to update, which gathers them into
 * 64-byte blocks and runs transform on each full one, then finish appends padding and the bit
 * length and encodes state into digest for toHex. All working data lives in instance fields, so
 * one call on an instance must end before the next starts; each call begins with reset, so
 * sequential reuse gives independent results.
 */
package cn.dorronex.gs.frameworklib.util;

public class Md5Hasher {

    /**
     * Padding for finish: one high bit, then zeros; finish feeds 1 to 64 of these bytes so the
     * last block ends 8 bytes short of full.
     */
    static final byte padding[] =
            {
                    (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0
            };

    /**
     * Holds the result of the latest hash call, rebuilt from scratch each time.
     */
    public String hexDigest;
    /**
     * The four 32-bit chaining words, kept in longs; only their low 32 bits matter, see roundF.
     */
    private long[] state = new long[4];
    private long[] count = new long[2];    /* number of bits, modulo 2^64 (lsb first) */
    /**
     * Collects input until 64 bytes are ready for transform; the fill position is derived from
     * count, not stored separately.
     */
    private byte[] buffer = new byte[64];
    private byte[] digest = new byte[16];


    public Md5Hasher() {
        reset();
    }

    /**
     * String.getBytes() uses the platform default charset, so non-ASCII input can hash differently
     * where that default differs.
     */
    public String hash(String in) {
        reset();
        byte[] bytes = in.getBytes();
        update(bytes, bytes.length);
        finish();
        hexDigest = "";
        for (int i = 0; i < 16; i++) {
            hexDigest += toHex(digest[i]);
        }
        return hexDigest;
    }

    /**
     * Loads the MD5 starting words and zeroes the bit count; buffer needs no clearing because
     * every byte transform reads was written earlier in the same call.
     */
    private void reset() {

        count[0] = 0;
        count[1] = 0;

        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    /**
     * f, g, h and i are the per-step bit mixers; ~ on a long also sets bits above 32, which the
     * int cast in the round methods drops.
     */
    private long f(long x, long y, long z) {
        return ((x) & (y)) | ((~x) & (z));
    }

    private long g(long x, long y, long z) {
        return ((x) & (z)) | ((y) & (~z));
    }

    private long h(long x, long y, long z) {
        return ((x) ^ (y) ^ (z));
    }

    private long i(long x, long y, long z) {
        return ((y) ^ ((x) | (~z)));
    }

    /**
     * Adds the mixer result, message word and constant to a, rotates the low 32 bits left by s
     * with int shifts, then adds b. The returned long may carry bits above 32, but every later
     * step uses only the low 32, so the digest is unaffected.
     */
    private long roundF(long a, long b, long c, long d, long x, long s, long t) {
        long sum = f(b, c, d) + x + t + a;
        return (((((int) sum) >>> (32 - s)) | (((int) sum) << s)) + b);
    }

    private long roundG(long a, long b, long c, long d, long x, long s, long t) {
        long sum = g(b, c, d) + x + t + a;
        return (((((int) sum) >>> (32 - s)) | (((int) sum) << s)) + b);
    }

    private long roundH(long a, long b, long c, long d, long x, long s, long t) {
        long sum = h(b, c, d) + x + t + a;
        return (((((int) sum) >>> (32 - s)) | (((int) sum) << s)) + b);
    }

    private long roundI(long a, long b, long c, long d, long x, long s, long t) {
        long sum = i(b, c, d) + x + t + a;
        return (((((int) sum) >>> (32 - s)) | (((int) sum) << s)) + b);
    }

    /**
     * index is the number of bytes already waiting in buffer. If the input fills the buffer, it is
     * completed and transformed, whole 64-byte blocks are then transformed straight from input,
     * and the rest is kept. From empty, 100 bytes give 64 into buffer and one transform, no loop
     * pass since 64 + 63 is not below 100, then 36 bytes at buffer[0].
     */
    private void update(byte[] input, int inputLen) {
        int i, index, partLen;
        byte[] block = new byte[64];
        index = (int) ((count[0] >>> 3) & 0x3F);
        if ((count[0] += (inputLen << 3)) < (inputLen << 3)) {
            count[1]++;
        }

        count[1] += (inputLen >>> 29);
        partLen = 64 - index;
        if (inputLen >= partLen) {
            copyBytes(buffer, input, index, 0, partLen);
            transform(buffer);
            for (i = partLen; i + 63 < inputLen; i += 64) {
                copyBytes(block, input, 0, i, 64);
                transform(block);
            }
            index = 0;
        } else {
            i = 0;
        }
        copyBytes(buffer, input, index, i, inputLen - i);
    }

    /**
     * bits is encoded first because the update calls below advance count, and the appended length
     * must be the message's alone. E.g. 3 bytes: padLen 53 and 3 + 53 + 8 = 64, one block; 60
     * bytes: padLen 60 and 60 + 60 + 8 = 128, two blocks.
     */
    private void finish() {
        byte[] bits = new byte[8];
        int index, padLen;
        encode(bits, count, 8);
        index = (int) ((count[0] >>> 3) & 0x3f);
        padLen = (index < 56) ? (56 - index) : (120 - index);
        update(padding, padLen);
        update(bits, 8);
        encode(digest, state, 16);
    }

    private void copyBytes(byte[] blockDest,
                           byte[] blockSrc, int blockDestIndex, int blockSrcIndex, int transformAmount) {
        for (int i = 0; i < transformAmount; i++) {
            blockDest[blockDestIndex + i] = blockSrc[blockSrcIndex + i];
        }
    }

    /**
     * Mixes one 64-byte block into state: decoded into sixteen little-endian words, run through
     * four rounds of sixteen steps.
     */
    private void transform(byte[] block) {
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long[] x = new long[16];
        decode(x, block, 64);

        /* Round 1 */
        a = roundF(a, b, c, d, x[0], 7, 0xd76aa478L); /* 1 */
        d = roundF(d, a, b, c, x[1], 12, 0xe8c7b756L); /* 2 */
        c = roundF(c, d, a, b, x[2], 17, 0x242070dbL); /* 3 */
        b = roundF(b, c, d, a, x[3], 22, 0xc1bdceeeL); /* 4 */
        a = roundF(a, b, c, d, x[4], 7, 0xf57c0fafL); /* 5 */
        d = roundF(d, a, b, c, x[5], 12, 0x4787c62aL); /* 6 */
        c = roundF(c, d, a, b, x[6], 17, 0xa8304613L); /* 7 */
        b = roundF(b, c, d, a, x[7], 22, 0xfd469501L); /* 8 */
        a = roundF(a, b, c, d, x[8], 7, 0x698098d8L); /* 9 */
        d = roundF(d, a, b, c, x[9], 12, 0x8b44f7afL); /* 10 */
        c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1L); /* 11 */
        b = roundF(b, c, d, a, x[11], 22, 0x895cd7beL); /* 12 */
        a = roundF(a, b, c, d, x[12], 7, 0x6b901122L); /* 13 */
        d = roundF(d, a, b, c, x[13], 12, 0xfd987193L); /* 14 */
        c = roundF(c, d, a, b, x[14], 17, 0xa679438eL); /* 15 */
        b = roundF(b, c, d, a, x[15], 22, 0x49b40821L); /* 16 */

        /* Round 2 */
        a = roundG(a, b, c, d, x[1], 5, 0xf61e2562L); /* 17 */
        d = roundG(d, a, b, c, x[6], 9, 0xc040b340L); /* 18 */
        c = roundG(c, d, a, b, x[11], 14, 0x265e5a51L); /* 19 */
        b = roundG(b, c, d, a, x[0], 20, 0xe9b6c7aaL); /* 20 */
        a = roundG(a, b, c, d, x[5], 5, 0xd62f105dL); /* 21 */
        d = roundG(d, a, b, c, x[10], 9, 0x2441453L); /* 22 */
        c = roundG(c, d, a, b, x[15], 14, 0xd8a1e681L); /* 23 */
        b = roundG(b, c, d, a, x[4], 20, 0xe7d3fbc8L); /* 24 */
        a = roundG(a, b, c, d, x[9], 5, 0x21e1cde6L); /* 25 */
        d = roundG(d, a, b, c, x[14], 9, 0xc33707d6L); /* 26 */
        c = roundG(c, d, a, b, x[3], 14, 0xf4d50d87L); /* 27 */
        b = roundG(b, c, d, a, x[8], 20, 0x455a14edL); /* 28 */
        a = roundG(a, b, c, d, x[13], 5, 0xa9e3e905L); /* 29 */
        d = roundG(d, a, b, c, x[2], 9, 0xfcefa3f8L); /* 30 */
        c = roundG(c, d, a, b, x[7], 14, 0x676f02d9L); /* 31 */
        b = roundG(b, c, d, a, x[12], 20, 0x8d2a4c8aL); /* 32 */

        /* Round 3 */
        a = roundH(a, b, c, d, x[5], 4, 0xfffa3942L); /* 33 */
        d = roundH(d, a, b, c, x[8], 11, 0x8771f681L); /* 34 */
        c = roundH(c, d, a, b, x[11], 16, 0x6d9d6122L); /* 35 */
        b = roundH(b, c, d, a, x[14], 23, 0xfde5380cL); /* 36 */
        a = roundH(a, b, c, d, x[1], 4, 0xa4beea44L); /* 37 */
        d = roundH(d, a, b, c, x[4], 11, 0x4bdecfa9L); /* 38 */
        c = roundH(c, d, a, b, x[7], 16, 0xf6bb4b60L); /* 39 */
        b = roundH(b, c, d, a, x[10], 23, 0xbebfbc70L); /* 40 */
        a = roundH(a, b, c, d, x[13], 4, 0x289b7ec6L); /* 41 */
        d = roundH(d, a, b, c, x[0], 11, 0xeaa127faL); /* 42 */
        c = roundH(c, d, a, b, x[3], 16, 0xd4ef3085L); /* 43 */
        b = roundH(b, c, d, a, x[6], 23, 0x4881d05L); /* 44 */
        a = roundH(a, b, c, d, x[9], 4, 0xd9d4d039L); /* 45 */
        d = roundH(d, a, b, c, x[12], 11, 0xe6db99e5L); /* 46 */
        c = roundH(c, d, a, b, x[15], 16, 0x1fa27cf8L); /* 47 */
        b = roundH(b, c, d, a, x[2], 23, 0xc4ac5665L); /* 48 */

        /* Round 4 */
        a = roundI(a, b, c, d, x[0], 6, 0xf4292244L); /* 49 */
        d = roundI(d, a, b, c, x[7], 10, 0x432aff97L); /* 50 */
        c = roundI(c, d, a, b, x[14], 15, 0xab9423a7L); /* 51 */
        b = roundI(b, c, d, a, x[5], 21, 0xfc93a039L); /* 52 */
        a = roundI(a, b, c, d, x[12], 6, 0x655b59c3L); /* 53 */
        d = roundI(d, a, b, c, x[3], 10, 0x8f0ccc92L); /* 54 */
        c = roundI(c, d, a, b, x[10], 15, 0xffeff47dL); /* 55 */
        b = roundI(b, c, d, a, x[1], 21, 0x85845dd1L); /* 56 */
        a = roundI(a, b, c, d, x[8], 6, 0x6fa87e4fL); /* 57 */
        d = roundI(d, a, b, c, x[15], 10, 0xfe2ce6e0L); /* 58 */
        c = roundI(c, d, a, b, x[6], 15, 0xa3014314L); /* 59 */
        b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1L); /* 60 */
        a = roundI(a, b, c, d, x[4], 6, 0xf7537e82L); /* 61 */
        d = roundI(d, a, b, c, x[11], 10, 0xbd3af235L); /* 62 */
        c = roundI(c, d, a, b, x[2], 15, 0x2ad7d2bbL); /* 63 */
        b = roundI(b, c, d, a, x[9], 21, 0xeb86d391L); /* 64 */

        // Adding rather than assigning chains this block onto the result of the earlier ones.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Writes len bytes from len / 4 words, low byte first, using only each word's low 32 bits.
     */
    private void encode(byte[] output, long[] input, int len) {
        int i, j;
        for (i = 0, j = 0; j < len; i++, j += 4) {
            output[j] = (byte) (input[i] & 0xffL);
            output[j + 1] = (byte) ((input[i] >>> 8) & 0xffL);
            output[j + 2] = (byte) ((input[i] >>> 16) & 0xffL);
            output[j + 3] = (byte) ((input[i] >>> 24) & 0xffL);
        }
    }

    /**
     * Reads len bytes as len / 4 little-endian words, e.g. 01 02 03 04 becomes 0x04030201.
     */
    private void decode(long[] output, byte[] input, int len) {
        int i, j;
        for (i = 0, j = 0; j < len; i++, j += 4) {
            output[i] = (b2iu(input[j])) | (b2iu(input[j + 1])) << 8 |
                    (b2iu(input[j + 2])) << 16 | (b2iu(input[j + 3])) << 24;
        }
    }

    /**
     * Maps a signed byte into 0..255, e.g. -1 gives 127 + 128 = 255, so the shifts in decode see
     * no sign extension.
     */
    private static long b2iu(byte b) {
        return b < 0 ? (b & 0x7F) + 128 : b;
    }

    /**
     * The & 0xF after >>> 4 is needed because the byte is sign-extended: (byte) 0xAB becomes
     * 0xFFFFFFAB, whose shifted low nibble is still A, giving "AB".
     */
    private static String toHex(byte value) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hex = new char[2];
        hex[0] = hexDigits[(value >>> 4) & 0xF];
        hex[1] = hexDigits[value & 0xF];
        return new String(hex);
    }
}
