package app.base.component.layout.percent.info;

/** A child's size as fractions of the screen; a negative fraction leaves that side as laid out. */
public class PercentLayoutInfo {
    public float widthPercent = -1f;
    public float heightPercent = -1f;
}
