/*
 * Checked exception that carries a detail message and, optionally, the throwable that caused it.
 */
package cz.lorvinex.csfdroid.module.cinema;

public class BadCinemaUriException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadCinemaUriException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BadCinemaUriException(String detailMessage) {
        super(detailMessage);
    }
}
