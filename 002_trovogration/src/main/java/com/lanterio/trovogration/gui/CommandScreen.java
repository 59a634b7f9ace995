/*
 * Builds a centred editor window for the shared action list in Config.ACTIONS_COLLECTION, with a
 * list of actions on the left and a details pane of fields on the right. Picking an entry calls
 * commandSelected, which decodes the stored action into the fields. Save encodes the fields back
 * and either adds an action or edits the selected one. Delete followed by Yes removes the selected
 * action. The selected field ties these steps together, and -1 means the pane holds a new, unsaved
 * action; the pane starts hidden until "+ New" or a selection shows it.
 */
package com.lanterio.trovogration.gui;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.datastorage.TrovoAction;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Arrays;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

public class CommandScreen extends Screen {

    private static final ResourceLocation WINDOW_BG = new ResourceLocation("trovogration", "textures/gui/window_bg.png");
    private static final ResourceLocation WINDOW_FG = new ResourceLocation("trovogration", "textures/gui/window.png");

    /**
     * These are the window texture sizes in pixels, and both the layout and the render method
     * centre the window from them. For example, a 427-wide screen gives a left edge of (427 - 252)
     * / 2 = 87.
     */
    public static final int WINDOW_WIDTH = 252;
    public static final int WINDOW_HEIGHT = 177;

    private CommandSelectedList commandSelectionList;

    private final Minecraft minecraft;

    private EditBox command, min_day, dim_list, cost, cooldown, cmd_list;
    private CheckBox spOnly, isNegative;
    private SelectorButton commandListType;
    private CheckBox isDimensionBlacklist;
    private EditBox command_multiplier;


    private Button addCommandButton, saveCommandButton, deleteCommandButton, confirmCommandButton;

    /**
     * Index into Config.ACTIONS_COLLECTION.list of the action being edited, or -1 when the pane
     * holds a new action; Save and Yes both read it.
     */
    public int selected = -1;
    /**
     * Tracks whether the details widgets are shown, and the render method reads it to choose
     * between the field labels and the prompt text.
     */
    private boolean detailsVisible = false;




    public CommandScreen() {
        super(GameNarrator.f_93310_);
        this.minecraft = Minecraft.m_91087_();

    }
    @Override
    protected void m_7856_() {
        initGui();
        super.m_7856_();
    }

    private void initGui()
    {
        // Top-left corner of the centred window; every widget position below is an offset from it.
        int x = (this.f_96543_ - WINDOW_WIDTH) / 2;
        int y = (this.f_96544_ - WINDOW_HEIGHT) / 2;


        // Resets the pane to a blank action with min day 1, cooldown 60, cost 0 and list type
        // Normal, and hides the multiplier field. It also sets selected to -1, so Save adds a new
        // action instead of editing one.
        addCommandButton = Button.m_253074_(Component.m_237113_("+ New"), b -> {
            command.m_94144_("");
            min_day.m_94144_("1");
            cooldown.m_94144_("60");
            cost.m_94144_("0");
            cmd_list.m_94144_("");
            spOnly.setState(false);
            isNegative.setState(false);
            dim_list.m_94144_("");
            isDimensionBlacklist.setState(false);
            commandListType.setCurrentSelection(2);
            command_multiplier.m_94144_("");
            command_multiplier.m_94194_(false);
            selected = -1;
            if(!detailsVisible)
                showRightPane();
        })
                .m_252794_(x+8, y+154)
                .m_253046_(66, 18)
                .m_253136_();

        this.m_142416_(addCommandButton);

        // Only toggles the visibility of the Yes button; nothing is removed until Yes is pressed.
        deleteCommandButton = Button.m_253074_(Component.m_237113_("Delete"), b -> {
            if(confirmCommandButton.f_93624_)
                confirmCommandButton.f_93624_ = false;
            else
                confirmCommandButton.f_93624_ = true;
        })
                .m_252794_(x+81, y+154)
                .m_253046_(56, 18)
                .m_253136_();

        this.m_142416_(deleteCommandButton);
        // Delete starts hidden and is shown by commandSelected, so it appears only once an
        // existing action has been picked.
        deleteCommandButton.f_93624_ = false;

        confirmCommandButton = Button.m_253074_(Component.m_237113_("Yes").m_6270_(
                Style.f_131099_.m_131148_(TextColor.m_131266_(0x880000))), b -> {
            // Removes the action at the selected index, clears the selection, and rebuilds the
            // list so the entry indices match the shortened collection.
            Config.ACTIONS_COLLECTION.removeActionCommand(selected);
            hideRightPane();
            selected = -1;
            commandSelectionList.reloadData();
            deleteCommandButton.f_93624_ = false;
            confirmCommandButton.f_93624_ = false;
        })
                .m_252794_(x+139, y+154)
                .m_253046_(37, 18)
                .m_253136_();

        this.m_142416_(confirmCommandButton);
        confirmCommandButton.f_93624_ = false;

        saveCommandButton = Button.m_253074_(Component.m_237113_("Save"), b -> {
            // The three numbers are parsed here only to validate them; they are parsed again below
            // when the action is built.
            try { Integer.parseInt(min_day.m_94155_()); Integer.parseInt(cost.m_94155_()); Integer.parseInt(cooldown.m_94155_()); }
            catch (NumberFormatException e) { return; } // an empty or non-numeric day, cost or cooldown: nothing to save
            String dimlist = dim_list.m_94155_();
            String cmdList = cmd_list.m_94155_();
            // A blacklist is stored as the dimension list with a leading "-", which
            // commandSelected strips off again.
            if(this.isDimensionBlacklist.getState())
                dimlist = "-"+dimlist;
            // The list type is stored as a prefix. Type 0 (Client) gives "c/list", type 1 (Random)
            // gives "r/list/N" with N the multiplier, and type 2 (Normal) stores the list
            // unchanged. For example, list "say a" with multiplier 3 becomes "r/say a/3".
            if(commandListType.getCurrentSelection() == 0)
                cmdList = "c/" + cmdList;
            if(commandListType.getCurrentSelection() == 1)
                cmdList = "r/" + cmdList + "/" + command_multiplier.m_94155_();
            if(selected == -1) {
                // Min day is shown one-based but stored zero-based, so an entered 1 is saved as 0;
                // commandSelected adds the 1 back.
                Config.ACTIONS_COLLECTION.addNewActionCommand(
                        command.m_94155_(),
                        isNegative.getState(),
                        Integer.valueOf(min_day.m_94155_()) - 1,
                        dimlist,
                        Integer.valueOf(cost.m_94155_()),
                        spOnly.getState(),
                        Integer.valueOf(cooldown.m_94155_()),
                        cmdList
                );
                commandSelectionList.reloadData();
            }
            else
            {
                // The edit is looked up by the command text from before editing, because the name
                // field may have been changed.
                String originalCommand = Config.ACTIONS_COLLECTION.list.get(selected).command;
                Config.ACTIONS_COLLECTION.editActionCommand(
                        originalCommand,
                        command.m_94155_(),
                        isNegative.getState(),
                        Integer.valueOf(min_day.m_94155_()) - 1,
                        dimlist,
                        Integer.valueOf(cost.m_94155_()),
                        spOnly.getState(),
                        Integer.valueOf(cooldown.m_94155_()),
                        cmdList
                );
                commandSelectionList.reloadData();
                // After the reload, the entry is found again by its possibly new name and
                // reselected, which also refills the pane through commandSelected.
                commandSelectionList.setSelected(Config.ACTIONS_COLLECTION.getCommandIndexByName(command.m_94155_()));
            }
        })
                .m_252794_(x+WINDOW_WIDTH - 8 - 66, y+154)
                .m_253046_(66, 18)
                .m_253136_();

        this.m_142416_(saveCommandButton);

        // The list sits in the window's left panel, 62 wide and 133 tall, with rows 13 high.
        commandSelectionList = new CommandSelectedList(minecraft, this, 62, 133, x+10, y+18,13);
        commandSelectionList.m_93488_(false);
        commandSelectionList.m_93496_(false);
        // Unlike the other widgets, the list is drawn explicitly in the render method between the
        // two window textures, so the foreground frame overlays it.
        this.m_7787_(commandSelectionList);

        command = new EditBox(minecraft.f_91062_, x+131, y+20, 110, 13, Component.m_237113_("Command"));
        this.m_142416_(command);

        min_day = new EditBox(minecraft.f_91062_, x+211, y+52, 30, 13, Component.m_237113_("Minimum Day"));
        // The numeric fields are capped at four characters, while the two list fields below allow
        // 1024.
        min_day.m_94199_(4);
        this.m_142416_(min_day);

        cooldown = new EditBox(minecraft.f_91062_, x+131, y+52, 35, 13, Component.m_237113_("Cooldown"));
        cooldown.m_94199_(4);
        this.m_142416_(cooldown);

        cost = new EditBox(minecraft.f_91062_, x+131, y+68, 35, 13, Component.m_237113_("Cost"));
        cost.m_94199_(4);
        this.m_142416_(cost);

        dim_list = new EditBox(minecraft.f_91062_, x+83, y+100, 158, 13, Component.m_237113_("Dimensions"));
        dim_list.m_94199_(1024);
        this.m_142416_(dim_list);

        cmd_list = new EditBox(minecraft.f_91062_, x+83, y+132, 158, 13, Component.m_237113_("Commands"));
        cmd_list.m_94199_(1024);
        this.m_142416_(cmd_list);

        // All three checkboxes use the 13x13 region at (0, 180) of the foreground texture, with
        // offsets of 13 passed on to the button.
        spOnly = new CheckBox(x+220, y+68, 13, 13, 0, 180, 13, 13, WINDOW_FG, true);
        this.m_142416_(spOnly);

        isNegative = new CheckBox(x+220, y+36, 13, 13, 0, 180, 13, 13, WINDOW_FG, true);
        this.m_142416_(isNegative);

        // The labels cycle Client, Random, Normal, and this order fixes the indices 0, 1, 2 that
        // Save and commandSelected rely on. The callback shows the multiplier field only for
        // Random.
        commandListType = SelectorButton.builder(() -> Arrays.asList(Component.m_237113_("Client"), Component.m_237113_("Random"), Component.m_237113_("Normal")),
                (button) -> {
                    if(button.getCurrentSelection() == 1)
                        command_multiplier.m_94194_(true);
                    else
                        command_multiplier.m_94194_(false);
                }).pos(x+172, y+116).size(50, 13).build();
        this.m_142416_(commandListType);

        command_multiplier = new EditBox(minecraft.f_91062_, x+226, y+116, 15, 13, Component.m_237113_("CommandMultiplier"));
        this.m_142416_(command_multiplier);

        isDimensionBlacklist = new CheckBox(x+220, y+84, 13, 13, 0, 180, 13, 13, WINDOW_FG, true);
        this.m_142416_(isDimensionBlacklist);

        // This call must come after every pane widget exists, because it touches each of them.
        hideRightPane();
    }

    /**
     * Hides every details widget, including the multiplier field; Delete and Yes are shown and
     * hidden by their own buttons.
     */
    private void hideRightPane()
    {
        command.m_94194_(false);
        min_day.m_94194_(false);
        cooldown.m_94194_(false);
        cost.m_94194_(false);
        dim_list.m_94194_(false);
        cmd_list.m_94194_(false);
        spOnly.f_93624_ = false;
        isNegative.f_93624_ = false;
        commandListType.f_93624_ = false;
        isDimensionBlacklist.f_93624_ = false;
        command_multiplier.m_94194_(false);

        detailsVisible = false;
    }

    /**
     * Leaves the multiplier field alone, because its visibility follows the list type, which the
     * selector callback, commandSelected and "+ New" each set.
     */
    private void showRightPane()
    {
        command.m_94194_(true);
        min_day.m_94194_(true);
        cooldown.m_94194_(true);
        cost.m_94194_(true);
        dim_list.m_94194_(true);
        cmd_list.m_94194_(true);
        spOnly.f_93624_ = true;
        isNegative.f_93624_ = true;
        commandListType.f_93624_ = true;
        isDimensionBlacklist.f_93624_ = true;

        detailsVisible = true;
    }

    public void commandSelected(int index)
    {
        // Reverses Save's encoding field by field, and index must be a valid position in
        // Config.ACTIONS_COLLECTION.list.
        selected = index;
        TrovoAction action = Config.ACTIONS_COLLECTION.list.get(index);
        command.m_94144_(action.command);
        min_day.m_94144_(String.valueOf(action.min_day + 1));
        cooldown.m_94144_(String.valueOf(action.cooldown));
        cost.m_94144_(String.valueOf(action.cost));
        spOnly.setState(action.spOnly);
        isNegative.setState(action.isNegative);
        if(action.allowed_dimensions.startsWith("-")) {
            dim_list.m_94144_(action.allowed_dimensions.substring(1));
            isDimensionBlacklist.setState(true);
        }
        else {
            dim_list.m_94144_(action.allowed_dimensions);
            isDimensionBlacklist.setState(false);
        }
        dim_list.m_94198_();
        if(action.commands_list.startsWith("r/"))
        {
            // The count is split off at the last slash, so slashes inside the list survive. For
            // example, "r/tp a/b/2" gives count "2", and the text before that slash, minus "r/",
            // gives "tp a/b".
            int lastIndex = action.commands_list.lastIndexOf('/');
            String count = action.commands_list.substring(lastIndex+1);
            String clear_command = action.commands_list.substring(0, lastIndex);
            cmd_list.m_94144_(clear_command.substring(2));
            commandListType.setCurrentSelection(1);
            command_multiplier.m_94144_(count);
            command_multiplier.m_94194_(true);
        }
        else
        if(action.commands_list.startsWith("c/"))
        {
            cmd_list.m_94144_(action.commands_list.substring(2));
            commandListType.setCurrentSelection(0);
            command_multiplier.m_94194_(false);
        }
        else
        {
            cmd_list.m_94144_(action.commands_list);
            commandListType.setCurrentSelection(2);
            command_multiplier.m_94194_(false);
        }

        cmd_list.m_94198_();

        // Delete becomes available only once an existing action is loaded.
        deleteCommandButton.f_93624_ = true;

        showRightPane();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Draws in this order: the background, then the list, then the blended foreground frame
        // over both, then the text, and last the parent draws the registered widgets on top.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, WINDOW_BG);
        int x = (this.f_96543_ - WINDOW_WIDTH) / 2;
        int y = (this.f_96544_ - WINDOW_HEIGHT) / 2;
        guiGraphics.m_280218_(WINDOW_BG, x, y, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);

        commandSelectionList.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);

        RenderSystem.enableBlend();
        guiGraphics.m_280218_(WINDOW_FG, x, y, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT);
        RenderSystem.disableBlend();

        guiGraphics.m_280488_(minecraft.f_91062_, "Commands", x+8, y+7, -1);
        guiGraphics.m_280488_(minecraft.f_91062_, "Details", x+80, y+7, -1);

        if(detailsVisible) {
            guiGraphics.m_280488_(minecraft.f_91062_, "Command:", x + 82, y + 22, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Is Action Negative?", x + 118, y + 38, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Min Day:", x + 171, y + 54, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Cooldown:", x + 82, y + 54, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Cost:", x + 82, y + 70, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "SP Only?", x + 171, y + 70, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Dimensions list:", x + 82, y + 86, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Commands list:", x + 82, y + 118, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "Blacklist?", x + 167, y + 86, -1);
        }
        else
        {
            // This prompt is shown while no action is open in the pane.
            guiGraphics.m_280488_(minecraft.f_91062_, "Please select command", x + 105, y + 70, -1);
            guiGraphics.m_280488_(minecraft.f_91062_, "to view it's details", x + 117, y + 83, -1);
        }


        super.m_88315_(guiGraphics, pMouseX, pMouseY, pPartialTick);
    }
}
