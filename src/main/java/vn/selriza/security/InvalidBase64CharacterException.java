package vn.selriza.security;

/**
 * Exception thrown when a byte[] that needs Base64 decoding is encountered a
 * byte that is not a valid Base64 char. The valid Base64 chars are: [a-z],
 * [A-Z], [0-9], '+', '/', and '='
 */
class InvalidBase64CharacterException extends IllegalArgumentException
{

    /**
     * Creates an IllegalArgumentException with the specified detail
     * message.
     */
    InvalidBase64CharacterException(String detailMessage)
    {
        // Keeps only the message; no cause is attached.
        super(detailMessage);
    }
}
