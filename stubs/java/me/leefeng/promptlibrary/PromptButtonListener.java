// Stand-in for the PromptLibrary's PromptButtonListener: told when a prompt button is tapped.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
