/*
 * Singleton helper that builds ChristmasImage and ChristmasToy objects by creating an empty
 * instance and filling it through setters. The private constructor leaves INSTANCE as the only
 * instance.
 */
package com.brivirel.coloring_book.data.model.christmas;

public final class ChristmasModelsCreator {

  public static final ChristmasModelsCreator INSTANCE = new ChristmasModelsCreator();

  public final ChristmasImage createImage(String id) {
    ChristmasImage christmasImage = new ChristmasImage();
    christmasImage.setId(id);
    return christmasImage;
  }


  /**
   * Copies the four arguments onto a new toy unchanged; nothing is validated, so null ids or names
   * are stored as given.
   */
  public final ChristmasToy createToy(String id, String name, boolean premium, boolean claimed) {
    ChristmasToy christmasToy = new ChristmasToy();
    christmasToy.setId(id);
    christmasToy.setName(name);
    christmasToy.setPremium(premium);
    christmasToy.setClaimed(claimed);
    return christmasToy;
  }


  private ChristmasModelsCreator() {
  }
}
