/*
 * Holds the fields every card node shares. The @StringProperty fields are copied as text from the
 * DSL key of the same name, or from the name the annotation gives, so "m-if" fills mIf. Style,
 * activeStyle and action carry no annotation and are set whole through their setters.
 */
package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/** A node of a card's DSL: its type and id, its m-if / m-for directives, style, action and shadow. */
public class BaseViewModel {
    /**
     * The DSL reader overwrites this with the node's "type" key after the property pass, so both
     * paths give the same value.
     */
    @StringProperty
    private String type;
    @StringProperty
    private String nodeId;
    @StringProperty(name = "m-if")
    private String mIf;
    @StringProperty(name = "m-for")
    private String mFor;
    /** The name a m-for item is read under (default "item"), and that of its index (default "index"). */
    @StringProperty(name = "m-for-item")
    private String scopePrefixName = "item";
    @StringProperty(name = "m-for-index")
    private String scopeIndexPrefixName = "index";
    @StringProperty
    private String shadowColor;
    @StringProperty
    private String shadowOffsetX;
    @StringProperty
    private String shadowOffsetY;
    @StringProperty
    private String shadowBlurRadius;
    /**
     * Set from the node's "style" object as one unit, never by the text copy that fills the
     * annotated fields.
     */
    private StyleViewModel style;
    private ActiveStyleViewModel activeStyle;
    private ActionViewModel action;

    /**
     * Whitespace counts as absent: "m-if": "  " behaves like no m-if at all, and null also gives
     * false.
     */
    public boolean hasIf() {
        return mIf != null && !mIf.trim().isEmpty();
    }

    /**
     * Uses the same blank rule as hasIf, so a blank m-for does not repeat the node.
     */
    public boolean hasFor() {
        return mFor != null && !mFor.trim().isEmpty();
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getNodeId() { return nodeId; }
    public String getMIf() { return mIf; }
    public String getMFor() { return mFor; }
    public String getScopePrefixName() { return scopePrefixName; }
    public String getScopeIndexPrefixName() { return scopeIndexPrefixName; }
    public String getShadowColor() { return shadowColor; }
    public String getShadowOffsetX() { return shadowOffsetX; }
    public String getShadowOffsetY() { return shadowOffsetY; }
    public String getShadowBlurRadius() { return shadowBlurRadius; }
    public StyleViewModel getStyle() { return style; }
    public void setStyle(StyleViewModel style) { this.style = style; }
    public ActiveStyleViewModel getActiveStyle() { return activeStyle; }
    public void setActiveStyle(ActiveStyleViewModel activeStyle) { this.activeStyle = activeStyle; }
    public ActionViewModel getAction() { return action; }
    public void setAction(ActionViewModel action) { this.action = action; }
}
