package com.soldario.license;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Date;

/**
 * Structure to hold data of the valid license. Also has a factory method to create this object.
 */
public final class LicenseData {
    // Definitions. +

    /**
     * String fields encoding name
     */
    private static final String ASCII = "US-ASCII";

    // Members. +

    private final String m_licenceType;
    /**
     * All fields come from the decrypted payload, and their read order in the constructor fixes
     * the binary layout.
     */
    private final String m_userName;
    private final long m_expirationDate;
    private final String m_reserved;
    private final long m_creationDate;

    // ctor(s)

    /**
     * @param $limitsSerialized Decrypted license bytes
     */
    private LicenseData(byte[] $limitsSerialized) {
        // Layout: 1 skipped byte, user name, creation time, expiration time, type, reserved.
        // Strings are a 4-byte big-endian length followed by ASCII bytes; longs are 8 bytes
        // big-endian.
        final BytesWrapper wrapper = new BytesWrapper($limitsSerialized);
        wrapper.skip(1);// sign
        m_userName = wrapper.readString();
        m_creationDate = wrapper.readLong();
        m_expirationDate = wrapper.readLong();
        m_licenceType = wrapper.readString();
        m_reserved = wrapper.readString();
    }

    // Public. (Interface) +

    /**
     * Reserved Field.
     *
     * @return Reserved Field
     */
    public String getReserved() {
        return m_reserved;
    }

    /**
     * License Data validator
     *
     * @return <b>true</b> if license is valid; <b>false</b> otherwise
     */
    public boolean isValid() {
        // Also rejects a creation time later than the expiration time, and any license whose name
        // or type failed to decode.
        return (m_creationDate <= m_expirationDate) && !isExpired() && (m_userName != null) && (m_licenceType != null);
    }

    /**
     * Verifies if licence has expired
     *
     * @return <b>true</b> if license is expired; <b>false</b> otherwise
     */
    public boolean isExpired() {
        final long currentDate = System.currentTimeMillis();
        // A current time before the creation time also counts as expired, so a clock set back does
        // not pass.
        return m_expirationDate < currentDate || currentDate < m_creationDate;
    }

    /**
     * Verifies if licence has no any common data
     *
     * @return <b>true</b> if license is Empty; <b>false</b> otherwise
     */
    public boolean isEmpty() {
        // Zero timestamps or missing strings mean the payload carried no usable data.
        return m_creationDate == 0 || m_expirationDate == 0 || (m_userName == null) || (m_licenceType == null);
    }

    /**
     * User Name
     *
     * @return User Name
     */
    public String getUserName() {
        return m_userName;
    }

    /**
     * Expiration Date
     *
     * @return Expiration Date
     */
    public Date getExpirationDate() {
        return new Date(m_expirationDate);
    }

    /**
     * Creation Date
     *
     * @return Creation Date
     */
    public Date getCreationDate() {
        return new Date(m_creationDate);
    }

    /**
     * Licence Type
     *
     * @return Licence Type
     */
    public String getLicenceType() {
        return m_licenceType;
    }

    /**
     * Instantiate license data
     *
     * @param clazz        Class used to load the license resources
     * @param $keyPath     Path to the new-style (binary) licence file
     * @param $licencePath Path to the old-style (decimal text) licence file
     * @param $p           Key exponent
     * @param $q           Key modulus
     * @return license data, or null if no licence file was found
     */
    public static LicenseData fromPackage(Class<?> clazz, String $keyPath, String $licencePath, byte[] $p, byte[] $q) {
        // The binary file is tried first; the decimal text file is only a fallback when the binary
        // one is absent.
        byte[] licenceKeyES = readNewLicense(clazz, $keyPath);
        if (licenceKeyES == null) {
            licenceKeyES = readOldLicense(clazz, $licencePath);
        }

        if (licenceKeyES == null) {
            return null;
        }

        // The signum 1 makes both byte arrays read as unsigned, so a leading byte of 0x80 or more
        // is not taken as negative.
        final BigInteger pbi = new BigInteger(1, $p);
        final BigInteger qbi = new BigInteger(1, $q);

        final ByteArrayOutputStream decryptedFullOutput = new ByteArrayOutputStream(licenceKeyES.length);
        int position = 0;
        while (position < licenceKeyES.length) {
            // 1 limit our bytes to size
            final int currentBlockLength = Math.min(licenceKeyES.length - position, $q.length);
            final byte[] encryptedBlockBytes = new byte[currentBlockLength];
            System.arraycopy(licenceKeyES, position, encryptedBlockBytes, 0, currentBlockLength);

            // 2 apply decrypt operation
            final BigInteger encryptedBlockbi = new BigInteger(1, encryptedBlockBytes);
            // Each block is raised to the exponent modulo the modulus, which is textbook RSA with
            // no padding scheme.
            final BigInteger decryptedBlockbi = encryptedBlockbi.modPow(pbi, qbi);

            // 3 write decrypted output, skipping the leading byte
            final byte[] blockBytes = decryptedBlockbi.toByteArray();
            // toByteArray is minimal two's complement, so the output length depends on the value.
            // Skipping exactly one byte assumes every plaintext block begins with one marker byte
            // whose top bit is set, which yields no extra sign byte.
            decryptedFullOutput.write(blockBytes, 1, blockBytes.length - 1);

            // 4 move to the next block
            position += $q.length;
        }

        // pass data to object.
        return new LicenseData(decryptedFullOutput.toByteArray());
    }

    // private. +

    /**
     * Function for reading the old-style licenses (decimal text)
     *
     * @return licence bytes, or null if none were read.
     */
    private static byte[] readOldLicense(Class<?> clazz, String filepath) {
        String licenceKeyES = null;
        try {
            final InputStream resourceAsStream = clazz.getResourceAsStream(filepath);
            if (resourceAsStream != null) {
                final byte[] buffer = new byte[512];
                final ByteArrayOutputStream output = new ByteArrayOutputStream(512);

                int lenght;
                while ((lenght = resourceAsStream.read(buffer)) > 0) {
                    output.write(buffer, 0, lenght);
                }
                if (output.size() > 0) {
                    licenceKeyES = output.toString(ASCII);
                }

                resourceAsStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The text is a base-10 integer. BigInteger.toByteArray may prepend a 0x00 sign byte,
        // which then becomes part of the first encrypted block.
        return TextUtils.isEmpty(licenceKeyES) ? null : new BigInteger(licenceKeyES, 10).toByteArray();
    }

    /**
     * Function for reading the new-style licenses (binary)
     *
     * @return licence bytes, or null if the resource is missing.
     */
    private static byte[] readNewLicense(Class<?> clazz, String filepath) {
        byte[] licenceKeyES = null;
        try {
            final InputStream resourceAsStream = clazz.getResourceAsStream(filepath);
            if (resourceAsStream != null) {
                final ByteArrayOutputStream output = new ByteArrayOutputStream(128);
                final byte[] buffer = new byte[128];

                int lenght;
                while ((lenght = resourceAsStream.read(buffer)) > 0) {
                    output.write(buffer, 0, lenght);
                }
                // An existing but empty resource yields an empty array, not null. That stops the
                // fallback, and the result decrypts to an empty payload.
                licenceKeyES = output.toByteArray();
                resourceAsStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return licenceKeyES;
    }

    /**
     * Some simple incapsulated reader
     */
    static class BytesWrapper {
        // Members. +

        /**
         * Input data
         */
        private final byte[] m_data;

        /**
         * Current position.
         */
        private int m_position;

        /**
         * Sole ctor
         *
         * @param $data Input data
         */
        public BytesWrapper(byte[] $data) {
            m_data = $data;
        }

        /**
         * Extract string value from stream
         *
         * @return Extracted string value
         */
        public String readString() {
            String result = null;
            // The length prefix is trusted as given. A negative value or one past the buffer end
            // makes the String constructor throw.
            final int len = readInt();
            try {
                result = new String(m_data, m_position, len, ASCII);

                // The position advances only on success; after an encoding failure the stream is
                // misaligned for the following reads.
                m_position += len;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Extract Integer value from stream
         *
         * @return Extracted Integer value
         */
        public int readInt() {
            int res = 0;

            // The four bytes form a big-endian int. Masking with 0xFF stops sign extension, so
            // 0xFF becomes 255 rather than -1.
            res |= (m_data[m_position++] & 0xFF) << 24;
            res |= (m_data[m_position++] & 0xFF) << 16;
            res |= (m_data[m_position++] & 0xFF) << 8;
            res |= (m_data[m_position++] & 0xFF);

            return res;
        }

        /**
         * Extract Long value from stream
         *
         * @return Extracted Long value
         */
        public long readLong() {
            long res = 0;

            // Each byte is widened to long before the shift, because shifting an int by 32 or more
            // would wrap the shift distance.
            res |= ((long) m_data[m_position++] & 0xFFL) << 56;
            res |= ((long) m_data[m_position++] & 0xFFL) << 48;
            res |= ((long) m_data[m_position++] & 0xFFL) << 40;
            res |= ((long) m_data[m_position++] & 0xFFL) << 32;
            res |= ((long) m_data[m_position++] & 0xFFL) << 24;
            res |= ((long) m_data[m_position++] & 0xFFL) << 16;
            res |= ((long) m_data[m_position++] & 0xFFL) << 8;
            res |= (long) m_data[m_position++] & 0xFFL;

            return res;
        }

        /**
         * Jump over input
         *
         * @param $bytes Bytes to skip
         */
        public void skip(int $bytes) {
            // No bounds check; a skip past the end only fails at the next read.
            m_position += $bytes;
        }
    }
}
