package io.rong.pet.select;

/** One row of a member list: its data and its layout id (which is also the view type). */
public class ContactModel<T> {
    private final T bean;
    private final int type;

    public ContactModel(T bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    public T getBean() { return bean; }

    public int getType() { return type; }
}
