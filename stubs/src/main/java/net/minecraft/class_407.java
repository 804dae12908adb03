// Stand-in for Minecraft's ConfirmLinkScreen (class_407): shows a link and asks yes or no before it is opened.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {

    private final BooleanConsumer callback;
    private final String link;

    public class_407(BooleanConsumer callback, String link, boolean trusted) {
        super(class_2561.method_43471(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"));
        this.callback = callback;
        this.link = link;
    }

    @Override
    protected void method_25426() {
        this.method_37063(new class_7940(this.field_22789 / 2 - 150, 70, class_2561.method_43470(this.link), this.field_22793)).method_48984(300).method_48981(true);
        // Only yes and no buttons are built here; the game's confirm-link screen also has a button
        // that copies the link.
        this.method_37063(class_4185.method_46430(class_5244.field_24336, button -> this.callback.accept(true)).method_46434(this.field_22789 / 2 - 155, this.field_22790 / 6 + 96, 150, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24337, button -> this.callback.accept(false)).method_46434(this.field_22789 / 2 + 5, this.field_22790 / 6 + 96, 150, 20).method_46431());
    }
}
