// Stand-in for ToadLib's config screen (ToadConfigScreen): one button per registered entry; pressing changes it.
package com.lorsara.lib.api.client.screen.config;

import com.lorsara.lib.api.config.ToadConfig;
import com.lorsara.lib.api.config.entry.ConfigEntry;
import com.lorsara.lib.api.config.util.DeprecationRule;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;

public class ToadConfigScreen extends class_437 {
    private final class_437 parent;
    private final ToadConfig config;

    public ToadConfigScreen(class_437 parent, ToadConfig config) {
        super(config.title());
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void method_25426() {
        int y = 40;
        for (ConfigEntry<?> entry : config.entries()) {
            method_37063(new EntryButton(field_22789 / 2 - 155, y, 310, 20, entry));
            y += 24;
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    /** A button showing "title: value"; its tooltip is a rule's tooltip while the rule is in force. */
    public static class EntryButton extends class_339 {
        private final ConfigEntry<?> entry;

        EntryButton(int x, int y, int w, int h, ConfigEntry<?> entry) {
            super(x, y, w, h, label(entry));
            this.entry = entry;
        }

        private static class_2561 label(ConfigEntry<?> entry) {
            return class_2561.method_43470(entry.title().method_10851() + ": " + entry.valueText().method_10851());
        }

        @Override
        public void method_25306() {
            entry.cycle();
            method_25355(label(entry));
        }

        public class_2561 tooltip() {
            for (DeprecationRule rule : entry.deprecationRules()) {
                if (rule.inForce()) {
                    return rule.tooltip();
                }
            }
            return entry.description();
        }
    }
}
