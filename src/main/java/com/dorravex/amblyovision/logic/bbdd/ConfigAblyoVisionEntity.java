/*
 * Plain holder whose constructor copies the four column values into public fields; id is a boxed
 * Long and may be null.
 */
package com.dorravex.amblyovision.logic.bbdd;

/**
 * The row of CONFIG_ABLYO_VISION: stored app version, purchase token and whether the advertisement
 * popup was shown (1) or not yet (0).
 */
public class ConfigAblyoVisionEntity {

	public Long id;
	public int version;
	public String token;
	public int showAmblyovision2;

	public ConfigAblyoVisionEntity(Long id, int version, String token, int showAmblyovision2) {
		this.id = id;
		this.version = version;
		this.token = token;
		this.showAmblyovision2 = showAmblyovision2;
	}
}
