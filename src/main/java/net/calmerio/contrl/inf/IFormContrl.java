/*
 * Getters and setters for a form control's label, property name and text, value, shown text and an
 * IsUnNull flag.
 */
package net.calmerio.contrl.inf;

public interface IFormContrl {
	public String getLabel();
	public String getProName();
	public String getProText();
	public Object getValue();
	public String getText();
	public Boolean getIsUnNull();
	public void setIsUnNull(Boolean isUnNull);
	public void setProName(String name);
	public void setProText(String text);
	public void setText(String txt);
	public void setValue(Object v);
}
