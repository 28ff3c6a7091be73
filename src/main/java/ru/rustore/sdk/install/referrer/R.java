package ru.rustore.sdk.install.referrer;

public final class R {
  private R() {
  }

  public static final class raw {
    public static int sdk_install_referrer_ministry_of_digital_root = 0x7f0f000a;

    public static int sdk_install_referrer_ministry_of_digital_sub_2024 = 0x7f0f000b;

    private raw() {
    }
  }
}
