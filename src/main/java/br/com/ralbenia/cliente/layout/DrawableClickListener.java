package br.com.ralbenia.cliente.layout;

/**
 * Tap on one of the compound drawables of an EditTextClear.
 */
public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
