/*
 * Wraps a single string, bitmaptu, behind a plain getter and setter with no checks.
 */
package eventor.hk.com.eventor.bean;

public class Bitmapstr {
	private String bitmaptu;

	public String getBitmaptu() {
		return bitmaptu;
	}

	public void setBitmaptu(String bitmaptu) {
		this.bitmaptu = bitmaptu;
	}
}
