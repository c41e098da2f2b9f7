package fr.velmetro.ariusplayer;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;

    public static final int purple_200 = 0x7f050242;

    public static final int purple_500 = 0x7f050243;

    public static final int purple_700 = 0x7f050244;

    public static final int red = 0x7f050246;

    public static final int teal_200 = 0x7f050253;

    public static final int teal_700 = 0x7f050254;

    public static final int white = 0x7f05025a;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 0x7f060092;
  }

  public static final class id {
    private id() {}

    public static final int buttonSearch = 0x7f080063;

    public static final int coordinator = 0x7f080087;

    public static final int layoutSearch = 0x7f0800f1;

    public static final int url = 0x7f0801da;

    public static final int web_view = 0x7f0801e4;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;

    public static final int activity_webview = 0x7f0b001d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static final int action_settings = 0x7f0f001b;

    public static final int app_name = 0x7f0f001d;

    public static final int first_fragment_label = 0x7f0f002a;

    public static final int hello_first_fragment = 0x7f0f002b;

    public static final int hello_second_fragment = 0x7f0f002c;

    public static final int next = 0x7f0f007a;

    public static final int ok = 0x7f0f007b;

    public static final int previous = 0x7f0f0081;

    public static final int second_fragment_label = 0x7f0f0083;
  }

  public static final class style {
    private style() {}

    public static final int Theme_AriusPlayer = 0x7f10020e;

    public static final int Theme_AriusPlayer_AppBarOverlay = 0x7f10020f;

    public static final int Theme_AriusPlayer_NoActionBar = 0x7f100210;

    public static final int Theme_AriusPlayer_PopupOverlay = 0x7f100211;

    public static final int Theme_WebView = 0x7f100261;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f120000;

    public static final int data_extraction_rules = 0x7f120001;
  }
}
