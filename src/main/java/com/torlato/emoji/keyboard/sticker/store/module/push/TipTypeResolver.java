/*
 * Maps a tip push's sub_tip text to a type code, ignoring case: "upgrade" gives 1, "Tips_Download"
 * gives 2. Anything else, null included, gives -1, which PushMessageHandler treats as no tip.
 */
package com.torlato.emoji.keyboard.sticker.store.module.push;

public class TipTypeResolver {
  private static TipTypeResolver instance = null;

  private TipTypeResolver() {
  }

  public static TipTypeResolver getInstance() {
    if (null == instance) {
      synchronized (TipTypeResolver.class) {
        if (null == instance) {
          instance = new TipTypeResolver();
        }
      }
    }

    return instance;
  }

  public int getTipType(String subTip) {
    int tipType = -1;
    if ("upgrade".equalsIgnoreCase(subTip)) {
      tipType = 1;
    } else if ("Tips_Download".equalsIgnoreCase(subTip)) {
      tipType = 2;
    }

    return tipType;
  }
}
