// Stand-in for ksoap2 (not served by any registry): a property's name and value.
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;

	public String getName() {
		return name;
	}
}
