/*
 * Mutable holder for one text string, set in the constructor or through the setter.
 */
package app.taldalio.device;

public class TextValue {
    private String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
