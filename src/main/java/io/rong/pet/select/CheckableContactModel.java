/*
 * Adds a selection state to a member row, starting at NONE; callers move it between NONE, CHECKED
 * and DISABLE.
 */
package io.rong.pet.select;

/** A member row that can be ticked. */
public class CheckableContactModel<T> extends ContactModel<T> {
    private CheckType checkType = CheckType.NONE;

    public CheckableContactModel(T bean, int type) {
        super(bean, type);
    }

    public CheckType getCheckType() { return checkType; }

    public void setCheckType(CheckType checkType) { this.checkType = checkType; }
}
