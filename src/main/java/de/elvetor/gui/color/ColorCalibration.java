/*
 * Adjusts a packed 24-bit RGB color channel by channel. Each 8-bit channel is decoded with the
 * screen gamma into linear light, scaled by its factor, clamped to [0,1], then re-encoded with the
 * LED gamma and rounded back to 0..255. createFactors derives the factors from three per-channel
 * measurements, scaling each channel down to the weakest one.
 */
package de.elvetor.gui.color;

public class ColorCalibration {

  private double redFactor;
  private double greenFactor;
  private double blueFactor;
  /**
   * Re-encoding raises the linear value to the power 1/ledGamma.
   */
  private double ledGamma;

  // sRGB convention is gamma 2.2
  public static final double SCREEN_GAMMA = 2.2;
  public static final double DEFAULT_LED_GAMMA = 1.8;

  public ColorCalibration() {
    this(1.0, 1.0, 1.0, DEFAULT_LED_GAMMA);
  }

  public ColorCalibration(double redFactor, double greenFactor, double blueFactor, double ledGamma) {
    this.redFactor = redFactor;
    this.greenFactor = greenFactor;
    this.blueFactor = blueFactor;
    this.ledGamma = ledGamma;
  }

  public static ColorCalibration createFactors(double redCalibRValue, double greenCalibRValue, double blueCalibRValue) {
    // The smallest value gets factor 1 and the others get min/value; for 200, 100, 150 this gives
    // 0.5, 1.0 and about 0.667.
    double minValue = Math.min(redCalibRValue, Math.min(greenCalibRValue, blueCalibRValue));
    return new ColorCalibration(minValue / redCalibRValue, minValue / greenCalibRValue, minValue / blueCalibRValue, DEFAULT_LED_GAMMA);
  }

  public double getRedFactor() {
    return redFactor;
  }

  public void setRedFactor(double redFactor) {
    this.redFactor = redFactor;
  }

  public double getGreenFactor() {
    return greenFactor;
  }

  public void setGreenFactor(double greenFactor) {
    this.greenFactor = greenFactor;
  }

  public double getBlueFactor() {
    return blueFactor;
  }

  public void setBlueFactor(double blueFactor) {
    this.blueFactor = blueFactor;
  }

  public double getLedGamma() {
    return ledGamma;
  }

  public void setLedGamma(double ledGamma) {
    this.ledGamma = ledGamma;
  }

  public int calibrate(int rgb) {
    int resultRgb;
    // Bits above 23, such as alpha, are dropped, so the result's top byte is always zero.
    int red = (rgb >> 16) & 0xFF;
    int green = (rgb >> 8) & 0xFF;
    int blue = rgb & 0xFF;

    red = calibrateChannel(red, redFactor);
    green = calibrateChannel(green, greenFactor);
    blue = calibrateChannel(blue, blueFactor);

    resultRgb = red << 16 | green << 8 | blue;
    return resultRgb;
  }

  /**
   * Example with 128, factor 0.5 and LED gamma 1.8: 128/255 ≈ 0.502, ^2.2 ≈ 0.220, ×0.5 ≈ 0.110,
   * ^(1/1.8) ≈ 0.293, ×255 → 75.
   */
  private int calibrateChannel(int channelValue, double lum100Factor) {
    double normalized = channelValue / 255.0; // normalize to [0,1]
    double linear = Math.pow(normalized, SCREEN_GAMMA); // convert to linear
    double adjusted = linear * lum100Factor; // apply factor
    if (adjusted < 0) adjusted = 0;
    if (adjusted > 1) adjusted = 1; // clamp to [0,1]

    // Apply LED gamma correction and convert back to [0,255]
    int resultValue = (int) Math.round(255.0 * Math.pow(adjusted, 1.0 / ledGamma));

    // clamp to [0,255]
    if (resultValue < 0) resultValue = 0;
    if (resultValue > 255) resultValue = 255;

    return resultValue;
  }

}
