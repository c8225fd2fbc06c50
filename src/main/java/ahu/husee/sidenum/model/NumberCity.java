/*
 * Splits name at "省" into cached province and city parts.
 */
package ahu.husee.sidenum.model;

public class NumberCity extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String code;
	private String provincename;
	private String cityname;
	public String name;

	/**
	 * For "X省Y" the province is "X省" and the city is "Y". Any other split count leaves both null,
	 * so the call returns null and recomputes next time. Once cached, changes to name are ignored.
	 */
	public String getCity() {
		if(this.cityname!=null){
			return cityname;
		}if (name == null) {
			cityname = "";
			return cityname;
		}
		String[] names = name.split("省");
		if (names.length == 2) {
			provincename = names[0] + "省";
			cityname = names[1];
		}

		return cityname;
	}

	public String getProvince() {
		if(this.provincename!=null){
			return provincename;
		}
		if (name == null) {
			provincename = "";
			return provincename;
		}
		String[] names = name.split("省");
		if (names.length == 2) {
			provincename = names[0] + "省";
			cityname = names[1];
		}

		return provincename;
	}

	@Override
	public String toString() {
		return name+"";
	}

}
