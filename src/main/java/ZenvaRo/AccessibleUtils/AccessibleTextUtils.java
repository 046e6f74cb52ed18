package ZenvaRo.AccessibleUtils;

import ZenvaRo.JavaTextInfo;
import ZenvaRo.UiPathBridgeImpl;

import java.awt.Rectangle;
import java.util.List;
import java.util.Stack;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleExtendedText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;

/**
 * Reading, writing and locating the text of elements.
 */
public class AccessibleTextUtils {

    /**
     * Sets an editable text's contents, a check box's "checked" or "unchecked" (the values
     * getElementValue reports), or a numeric value such as a slider's. False when the element
     * takes none of these.
     */
    public boolean setTextContents(AccessibleContext ac, String text) {
        AccessibleEditableText editable = ac.getAccessibleEditableText();
        if (editable != null && ac.getAccessibleStateSet().contains(AccessibleState.EDITABLE)) {
            editable.setTextContents(text);
            return true;
        }
        AccessibleValue value = ac.getAccessibleValue();
        if (value == null) {
            return false;
        }
        AccessibleRole role = ac.getAccessibleRole();
        if (role == AccessibleRole.CHECK_BOX || role == AccessibleRole.RADIO_BUTTON || role == AccessibleRole.TOGGLE_BUTTON) {
            if (!text.equals("checked") && !text.equals("unchecked")) {
                return false;
            }
            return value.setCurrentAccessibleValue(Integer.valueOf(text.equals("checked") ? 1 : 0));
        }
        try {
            return value.setCurrentAccessibleValue(Integer.valueOf(text.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The text from start to end, both inclusive.
     */
    public String getAccessibleTextRangeFromContext(AccessibleContext ac, int start, int end) {
        AccessibleText text = ac.getAccessibleText();
        if (text == null) {
            return null;
        }
        if (text instanceof AccessibleExtendedText) {
            String range = ((AccessibleExtendedText) text).getTextRange(start, end + 1);
            if (range != null) {
                return range;
            }
        }
        StringBuffer result = new StringBuffer();
        for (int i = start; i <= end; i++) {
            String character = text.getAtIndex(AccessibleText.CHARACTER, i);
            if (character != null) {
                result.append(character);
            }
        }
        return result.toString();
    }

    /**
     * Adds to list a JavaTextInfo for each showing element under ctx (ctx too unless skipRoot)
     * with text: its text, else its name, and its screen rectangle. With findText, only the
     * elements whose text holds the given text, with the rectangle of that text.
     */
    public void parseObject(AccessibleContext ctx, boolean skipRoot, boolean findText, String text, List list) {
        UiPathBridgeImpl bridge = UiPathBridgeImpl.theAccessBridge;
        Stack stack = new Stack();
        stack.push(ctx);
        while (!stack.isEmpty()) {
            AccessibleContext current = (AccessibleContext) stack.pop();
            if (!current.getAccessibleStateSet().contains(AccessibleState.SHOWING)) {
                continue;
            }
            Rectangle bounds = bridge.getAccComponentUtils().getAccessibleBoundsOnScreenFromContext(current);
            if (bounds != null && (current != ctx || !skipRoot)) {
                String content = getText(current);
                if (content != null && content.length() > 0) {
                    if (!findText) {
                        list.add(new JavaTextInfo(content, bounds));
                    } else if (content.indexOf(text) >= 0) {
                        list.add(new JavaTextInfo(text, getTextBounds(current, content.indexOf(text), text.length(), bounds)));
                    }
                }
            }
            bridge.getAccChildrenUtils().pushChildren(current, stack);
        }
    }

    private String getText(AccessibleContext ac) {
        AccessibleText text = ac.getAccessibleText();
        if (text != null && text.getCharCount() > 0) {
            return getAccessibleTextRangeFromContext(ac, 0, text.getCharCount() - 1);
        }
        return ac.getAccessibleName();
    }

    /**
     * The screen rectangle of the characters from start, or the element's bounds when it has no
     * character bounds.
     */
    private static Rectangle getTextBounds(AccessibleContext ac, int start, int length, Rectangle elementBounds) {
        AccessibleText text = ac.getAccessibleText();
        Rectangle result = null;
        for (int i = start; text != null && i < start + length && i < text.getCharCount(); i++) {
            Rectangle character = text.getCharacterBounds(i);
            if (character != null && !character.isEmpty()) {
                character.translate(elementBounds.x, elementBounds.y);
                result = result == null ? character : result.union(character);
            }
        }
        return result != null ? result : new Rectangle(elementBounds);
    }
}
