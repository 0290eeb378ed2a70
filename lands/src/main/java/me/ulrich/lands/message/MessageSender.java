/*
 * Turns configured message keys into chat output for players and the console, reading its text
 * from the JSON, commands and main configs through ConfigFile. sendJsonMessage and
 * sendCommandMessage each build a config path from their arguments and substitute "key;value"
 * placeholder entries plus tokens such as %tag%. Players with a hover section get a TextComponent
 * with hover and click events; everyone else gets colorized plain lines. Optional sound, title and
 * action bar extras then go through PacketManager. sendJsonMessage falls back to a Message
 * constant sent by sendPlainMessage when its config key is missing, while sendMessage handles
 * strings the caller has already built.
 */
package me.ulrich.lands.message;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The class has no fields and caches nothing, so each call reads whatever ConfigFile currently
 * returns.
 */
public class MessageSender {

    /**
     * json_message is the key under Json.simple. Placeholders are "search;replacement" strings,
     * for example "%land%;Home" turns every %land% into Home. Each entry must contain a semicolon
     * because index 1 of the split is read, and the list itself may be null.
     */
    public static void sendJsonMessage(CommandSender cs, String json_message, List<String> placeholders){
        // Any sender that is not a Player, such as the console, counts as console and never
        // receives clickable components.
        boolean is_console = true;if(cs instanceof Player) is_console = false;

        // When this key is absent, the else branch at the end looks up a Message constant instead.
        if(ConfigFile.getJsonConfig().contains("Json.simple."+json_message)) {
            String full_json_line = ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".raw_text");

            if( full_json_line != null && !full_json_line.isEmpty()){
                // Colorizing happens before placeholders are applied, and the text is colorized
                // again before sending, so color codes carried in placeholder values are processed
                // as well.
                String JUST_TEXT = ConfigFile.colorize(full_json_line);

                if(placeholders != null) for(String all : placeholders){
                    // The limit -1 keeps a trailing empty field, so "%x%;" gives ["%x%", ""] and
                    // simply removes %x%. Any extra fields are dropped: "a;b;c" replaces a with b.
                    // Entries apply in list order, so a later entry can rewrite text produced by
                    // an earlier one.
                    JUST_TEXT = JUST_TEXT.replace( all.split(";")[0] , all.split(";", -1)[1] );
                }
                // %tag% is replaced after the caller's placeholders, so a placeholder value that
                // contains %tag% gets expanded too.
                JUST_TEXT = JUST_TEXT.replace("%tag%", Message.TAG.format(null));

                // Centering runs on the fully substituted text, so the padding reflects the final
                // length.
                if(ConfigFile.getJsonConfig().getBoolean("Json.simple."+json_message+".center") ) JUST_TEXT = LandsUtil.centerMessage(JUST_TEXT);
                // Only a non-empty hover_text sends a player down the component path. A message
                // that has click settings but no hover text goes out as plain lines without its
                // click action.
                if(!ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".hover_text", "").isEmpty() && !is_console){
                    TextComponent component_message = new TextComponent(ConfigFile.colorize(JUST_TEXT));

                    if( !ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".hover_text").isEmpty()
                            && ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".hover_text") != null){
                        String full_hover_text = ConfigFile.colorize(ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".hover_text")
                                .replace("%tag%", Message.TAG.format(null)));

                        if(placeholders != null) for(String all : placeholders){
                            // Hover text gets %tag% first and the caller's placeholders
                            // afterwards, which is the reverse of the order used for the main
                            // text.
                            full_hover_text = full_hover_text.replace( all.split(";")[0] , all.split(";", -1)[1] );
                        }

                        component_message.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT,
                                new ComponentBuilder(ConfigFile.colorize(full_hover_text)).create()));
                    }

                    // Both click_type and click_action must be set. click_type must match a
                    // ClickEvent.Action name exactly, such as RUN_COMMAND or OPEN_URL, or valueOf
                    // throws outside any try and the exception leaves this method before anything
                    // is sent.
                    if( ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".click_type") != null
                            && !ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".click_type").isEmpty()
                            && ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".click_action") != null
                            && !ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".click_action").isEmpty()){

                        String full_click_action = ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".click_action")
                                .replace("%tag%", Message.TAG.format(null));

                        if(placeholders != null) for(String all : placeholders){
                            full_click_action = full_click_action.replace( all.split(";")[0] , all.split(";", -1)[1] );
                        }

                        component_message.setClickEvent(new ClickEvent(ClickEvent.Action.valueOf(ConfigFile.getJsonConfig().
                                getString("Json.simple."+json_message+".click_type")),
                                full_click_action));
                    }
                    // raw_base_color has to name a ChatColor, for example GOLD. Any exception in
                    // this block is printed, and the component is still sent, just without a base
                    // color.
                    try {
                        if(!ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".raw_base_color").isEmpty()){
                            component_message.setColor(ChatColor.valueOf(ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".raw_base_color")));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The Spigot chat API is what carries the hover and click events to the
                    // client.
                    Player p = (Player) cs; p.spigot().sendMessage(component_message);
                }else if(is_console){
                    // Splitting on newline sends each line as its own chat message, so "A\nB"
                    // arrives as two lines.
                    Bukkit.getConsoleSender().sendMessage(ConfigFile.colorize(JUST_TEXT).split("\n"));
                }else{
                    cs.sendMessage(ConfigFile.colorize(JUST_TEXT).split("\n"));
                }
            }

            // The extras run after the text, even when raw_text is empty. Each sits in its own try
            // so a failure in one does not stop the next, and failures are printed only when
            // Config.debug_errors is true.
            try {
                if( ConfigFile.getJsonConfig().contains("Json.simple."+json_message+".extra.sound")){
                    String extra_sound = ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".extra.sound");

                    if( extra_sound != null && !extra_sound.isEmpty()){
                        // The sound name is passed unchanged to PacketManager's sound handler,
                        // with the sender cast to Player.
                        PacketManager.getInstance().getSounds() .playSound((Player)cs, extra_sound);
                    }
                }
            }catch (Exception e){
                if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                    e.printStackTrace();
            }

            try {
                if( ConfigFile.getJsonConfig().contains("Json.simple."+json_message+".extra.title")){
                    String extra_title = ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".extra.title");

                    if( extra_title != null && !extra_title.isEmpty()){
                        // Titles expand only %tag% and %player%; the caller's placeholder list is
                        // not applied here.
                        String title = extra_title.replace("%tag%", Message.TAG.format(null))
                                .replace("%player%", cs.getName());

                        String sub_title = "";

                        // %nl% divides title from subtitle: "Welcome%nl%to your land" shows
                        // Welcome as the title and "to your land" as the subtitle. Text after a
                        // second %nl% is discarded, and without %nl% the subtitle stays empty.
                        if(title.contains("%nl%")){
                            String[] split = title.split("%nl%", -1);
                            title = split[0];
                            sub_title = split[1];
                        }

                        PacketManager.getInstance().getTitleManager().sendTitleSubTitle(
                                (Player) cs,
                                ConfigFile.colorize(title),
                                ConfigFile.colorize(sub_title),20,50,20);
                    }
                }
            }catch (Exception e){
                if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                    e.printStackTrace();
            }

            try {
                // Action bar text gets %tag% and %player% before colorizing and, like the title,
                // ignores the placeholder list.
                if( ConfigFile.getJsonConfig().contains("Json.simple."+json_message+".extra.actionbar")){
                    String extra_action_bar = ConfigFile.getJsonConfig().getString("Json.simple."+json_message+".extra.actionbar")
                            .replace("%tag%", Message.TAG.format(null))
                            .replace("%player%", cs.getName());

                    if( extra_action_bar != null && !extra_action_bar.isEmpty()){
                        PacketManager.getInstance().getActionBar().sendActionBar((Player) cs, ConfigFile.colorize(extra_action_bar));
                    }
                }
            }catch (Exception e){
                if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                    e.printStackTrace();
            }

        }else{
            // Fallback: the key is upper-cased into a constant name and looked up with
            // Message.valueOf, so "land_created" becomes JSON_SIMPLE_LAND_CREATED.
            String to_send_text = Message.valueOf("JSON_SIMPLE_" + json_message.toUpperCase()).format(null);

            if(placeholders != null) for(String all : placeholders){
                to_send_text = to_send_text.replace( all.split(";")[0] , all.split(";", -1)[1] );
            }

            // Fallback text goes out as plain colorized lines, with no hover, click or extras.
            sendPlainMessage(cs, ConfigFile.colorize(to_send_text));
        }
    }

    /**
     * command and command_name pick the section and when_state picks the variant. For example,
     * ("land", "claim", "success") reads Commands.list.land.claim.show.on_success. Hover and click
     * come from show.on_success_json, and the extras come from sound.on_success, title.on_success
     * and actionbar.on_success.
     */
    public static void sendCommandMessage(CommandSender cs, String command, String command_name,
                                          String when_state, List<String> placeholders){ /** Send the message for show when you run a command */

        // Non-players get the text only, because every extra below requires a Player.
        boolean is_console = true;if(cs instanceof Player) is_console = false;

        try {
            if (ConfigFile.getCommandsConfig().contains("Commands.list." + command + "." + command_name + ".show.on_" + when_state)) {
                String full_json_line = ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state);
                if( full_json_line != null && !full_json_line.isEmpty()){
                    // Replacement order is colorize, caller placeholders, %confirm_action%,
                    // %player%, then %tag%. Placeholder values can therefore contain those later
                    // tokens and still have them expanded.
                    full_json_line = ConfigFile.colorize(full_json_line);

                    if(placeholders != null) for(String all : placeholders){
                        full_json_line = full_json_line.replace( all.split(";")[0] , all.split(";", -1)[1] );
                    }
                    try {
                        if(ConfigFile.getMainConfig().getString("Config.confirm") != null
                                && !ConfigFile.getMainConfig().getString("Config.confirm").isEmpty()){
                            // %confirm_action% takes the main config's Config.confirm value and is
                            // left as literal text when that value is missing or empty.
                            full_json_line = full_json_line.replace("%confirm_action%", ConfigFile.getMainConfig().getString("Config.confirm"));
                        }
                    }catch (Exception ignored){
                    }

                    try {
                        // Console senders keep the literal %player% token.
                        if(!is_console)
                            full_json_line = full_json_line.replace("%player%", cs.getName());
                        full_json_line = full_json_line.replace("%tag%", Message.TAG.format(null));
                    }catch (Exception ignored){}

                    // The _json sibling section only has to exist. When it is absent, or the
                    // sender is the console, the text is sent as plain lines split on newlines.
                    if (ConfigFile.getCommandsConfig().contains("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json") && !is_console) {
                        try {

                            TextComponent component_message = new TextComponent(ConfigFile.colorize(full_json_line));
                            if (ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.hover_text") != null &&
                                    !ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.hover_text").isEmpty()) {
                                // Hover text here gets the caller's placeholders but not %tag% or
                                // %player%.
                                String full_hover_text = ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.hover_text");
                                full_hover_text = ConfigFile.colorize(full_hover_text);

                                if (placeholders != null)
                                    for (String all : placeholders) full_hover_text = full_hover_text.replace(all.split(";")[0], all.split(";", -1)[1]);
                                component_message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ConfigFile.colorize(full_hover_text)).create()));
                            }
                            if (ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_type") != null &&
                                    !ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_type").isEmpty() &&
                                    ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_action") != null &&
                                    !ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_action").isEmpty()) {
                                // The click action gets only the caller's placeholders. click_type
                                // must name a ClickEvent.Action, and a bad name lands in the catch
                                // below.
                                String full_click_action = ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_action");

                                if (placeholders != null)
                                    for (String all : placeholders)
                                        full_click_action = full_click_action.replace(all.split(";")[0], all.split(";", -1)[1]);
                                component_message.setClickEvent(new ClickEvent(ClickEvent.Action.valueOf(ConfigFile.getCommandsConfig().
                                        getString("Commands.list." + command + "." + command_name + ".show.on_" + when_state + "_json.click_type")),
                                        full_click_action));
                            }
                            try {
                                // The base color is read from show.raw_base_color, which every
                                // when_state of the command shares, not from the _json section.
                                // Failures here are silently ignored.
                                if(!ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.raw_base_color").isEmpty()){
                                    component_message.setColor(ChatColor.valueOf(ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".show.raw_base_color")));
                                }
                            }catch (Exception ignored) {
                            }

                            if(is_console){
                                Bukkit.getConsoleSender().sendMessage(ConfigFile.colorize(full_json_line).split("\n"));
                            }else{
                                Player p = (Player) cs; p.spigot().sendMessage(component_message);
                            }
                        } catch (Exception e) {
                            // Any failure while building the component logs this line with the
                            // core's log prefix, and the player gets no text. The stack trace
                            // prints only with Config.debug_errors.
                            System.out.println(Lands.getCore().getLogPrefix() + "Error to try send JSON, look errors...");
                            if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                                e.printStackTrace();
                        }
                    }else if(is_console){
                        Bukkit.getConsoleSender().sendMessage(ConfigFile.colorize(full_json_line).split("\n"));
                    }else{
                        cs.sendMessage(ConfigFile.colorize(full_json_line).split("\n"));
                    }
                }

                try {
                    // Each extra checks for a player sender before the cast to Player. A missing
                    // key just skips that extra.
                    if( ConfigFile.getCommandsConfig().contains("Commands.list." + command + "." + command_name + ".sound.on_" + when_state) && !is_console){
                        String extra_sound = ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".sound.on_" + when_state);

                        if( extra_sound != null && !extra_sound.isEmpty()){
                            PacketManager.getInstance().getSounds().playSound((Player)cs, extra_sound);
                        }
                    }
                }catch (Exception e){
                    if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                        e.printStackTrace();
                }

                try {
                    if( ConfigFile.getCommandsConfig().contains("Commands.list." + command + "." + command_name + ".title.on_" + when_state) && !is_console){
                        String extra_title = ConfigFile.getCommandsConfig().getString("Commands.list." + command + "." + command_name + ".title.on_" + when_state);

                        if( extra_title != null && !extra_title.isEmpty()){
                            String title = extra_title.replace("%tag%", Message.TAG.format(null))
                                    .replace("%player%", cs.getName());;

                            String sub_title = "";

                            if(title.contains("%nl%")){
                                String[] split = title.split("%nl%", -1);
                                title = split[0];
                                sub_title = split[1];
                            }

                            PacketManager.getInstance().getTitleManager().sendTitleSubTitle(
                                    (Player) cs,
                                    ConfigFile.colorize(title),
                                    ConfigFile.colorize(sub_title),20,50,20);
                        }
                    }
                }catch (Exception e){
                    if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                        e.printStackTrace();
                }

                try {
                    if( ConfigFile.getCommandsConfig().contains("Commands.list." + command + "." + command_name + ".actionbar.on_" + when_state) && !is_console){
                        String extra_action_bar = ConfigFile.getCommandsConfig()
                                .getString("Commands.list." + command + "." + command_name + ".actionbar.on_" + when_state)
                                .replace("%tag%", Message.TAG.format(null))
                                .replace("%player%", cs.getName());

                        if( extra_action_bar != null && !extra_action_bar.isEmpty()){
                            PacketManager.getInstance().getActionBar().sendActionBar((Player) cs, ConfigFile.colorize(extra_action_bar));
                        }
                    }
                }catch (Exception e){
                    if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                        e.printStackTrace();
                }
            }
        }catch (Exception e){/** If we catches here, something is really wrong */
            if(ConfigFile.getMainConfig().getBoolean("Config.debug_errors"))
                e.printStackTrace();
        }
    }

    /**
     * Works on text the caller has already built. Only %tag% and %confirm_action% are replaced,
     * and the string is sent as one message without splitting on newlines.
     */
    public static void sendMessage(CommandSender cs, String to_send){
        boolean is_console = true; if(cs instanceof Player) is_console = false;

        // to_send must be non-null, since replace is called on it before anything else.
        to_send = to_send.replace("%tag%", Message.TAG.format(null));
        try {
            if(ConfigFile.getMainConfig().getString("Config.confirm") != null
                    && !ConfigFile.getMainConfig().getString("Config.confirm").isEmpty()){
                to_send = to_send.replace("%confirm_action%", ConfigFile.getMainConfig().getString("Config.confirm"));
            }
        }catch (Exception ignored){}

        if (is_console) {
            cs.sendMessage(ConfigFile.colorize(to_send));
        } else {
            Player player = (Player) cs;
            // An offline player gets nothing; the method logs with the core prefix and returns.
            if (!player.isOnline() || player == null) {
                System.out.println(Lands.getCore().getLogPrefix() + "Player no found to send message!");
                return;
            }
            player.sendMessage(ConfigFile.colorize(to_send));
        }
    }
    /**
     * Only colorize runs on the text: no tokens are replaced, unlike sendMessage, and the whole
     * string goes out as one message.
     */
    public static void sendPlainMessage(CommandSender cs, String to_send){/** Send the message without any behavior */
        cs.sendMessage(ConfigFile.colorize(to_send));
    }
}
