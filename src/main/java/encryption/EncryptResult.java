/*
 * Carries one encryption output: either ciphertext bytes with their IV, or encryptedText. All
 * fields are public and mutable.
 */
package encryption;

/**
 * 加密结果：密文与 IV（模式 2 的密文为文本）
 */
public class EncryptResult {
    public byte[] data;
    public byte[] iv;
    public String encryptedText;

    public EncryptResult() {
    }

    public EncryptResult(byte[] data, byte[] iv) {
        this.data = data;
        this.iv = iv;
    }
}
