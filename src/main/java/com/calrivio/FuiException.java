package com.calrivio;

/** Error while reading or using UI packages; add() appends where it happened. */
public class FuiException extends RuntimeException {
    private String m_context = "";

    public FuiException(String message) {
        super(message);
    }

    public FuiException(Throwable cause) {
        super(cause);
    }

    public FuiException add(String context) {
        m_context += " " + context;
        return this;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + m_context;
    }
}
