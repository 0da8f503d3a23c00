package com.miletec.framework.gui;

/**
 * This type of exception is thrown if some of expected value wasn't found in user-defined xmls of game (like ui map)
 */
final class ResourcesParsingException extends RuntimeException {
    /**
     * Unchecked, so a bad ui map stops construction without needing a throws clause.
     */
    public ResourcesParsingException(String detailMessage) {
        super(detailMessage);
    }
}
