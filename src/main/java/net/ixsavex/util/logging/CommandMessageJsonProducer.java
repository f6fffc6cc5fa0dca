/*
 * Writes a command reply as JSON of the form {"commandMessage":{"type":...,"key":...}}, plus an
 * optional text and an optional error array. It is built either from a CommandMessage, whose texts
 * are localized through the given ResourceLocalisation, or from a ready key and text with no
 * CommandMessage at all. writeJson opens the two objects, then writeType and writeRessourceItem
 * fill the inner one in that order before both are closed.
 */
package net.ixsavex.util.logging;

import java.io.IOException;
import java.util.List;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.json.JSONException;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.json.JsonProducer;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;

/**
 * Écriture au format JSON du message de réponse d'une commande,
 * qu'il s'agisse d'une confirmation ou d'une erreur.
 *     
 */
public class CommandMessageJsonProducer implements JsonProducer {

    private CommandMessage commandMessage;
    private ResourceLocalisation resourceLocalisation;
    private boolean errorMessage = false;
    private String messageKey;
    private String messageText;


    public CommandMessageJsonProducer(CommandMessage commandMessage, ResourceLocalisation resourceLocalisation) {
        if (commandMessage == null) {
            throw new IllegalArgumentException("commandMessage is null");
        }
        // getKeyResourceItem cannot return null here because CommandMessage's constructors refuse
        // a null key.
        this.errorMessage = commandMessage.isErrorMessage();
        this.messageKey = commandMessage.getKeyResourceItem().getResourceKey();
        this.commandMessage = commandMessage;
        this.resourceLocalisation = resourceLocalisation;
    }

    /**
     * With this constructor commandMessage stays null, so no error array is ever written and
     * "text" appears only if messageText is non-null.
     */
    public CommandMessageJsonProducer(String messageKey, String messageText, boolean errorMessage) {
        this.errorMessage = errorMessage;
        this.messageKey = messageKey;
        this.messageText = messageText;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        try {
            jw.object();
            jw.key("commandMessage");
            jw.object();
            writeType(jw);
            writeRessourceItem(jw);
            jw.endObject();
            jw.endObject();
        } catch (JSONException jsone) {
            // An IOException carried as the cause is rethrown as is, so callers see the
            // Appendable's own failure; any other failure is reported as ShouldNotOccurException.
            Throwable cause = jsone.getCause();
            if (cause == null) {
                throw new ShouldNotOccurException(jsone.getMessage());
            } else if (cause instanceof IOException) {
                throw ((IOException) cause);
            } else {
                throw new ShouldNotOccurException(jsone.getMessage(), (Exception) cause);
            }
        }
    }

    private void writeType(JSONWriter jw) throws JSONException {
        jw.key("type");
        if (errorMessage) {
            jw.value("error");
        } else {
            jw.value("done");
        }
    }

    private void writeRessourceItem(JSONWriter jw) throws JSONException {
        jw.key("key");
        jw.value(messageKey);
        // A given text wins over localization, and without a ResourceLocalisation the "text" keys
        // are left out. For example, an error built with a two-item list and no localizer gives
        // only type, key and an array of two objects that each hold just "key".
        if (messageText != null) {
            jw.key("text");
            jw.value(messageText);
        } else if (commandMessage != null) {
            ResourceItem keyResourceItem = commandMessage.getKeyResourceItem();
            if (resourceLocalisation != null) {
                jw.key("text");
                jw.value(resourceLocalisation.toString(keyResourceItem));
            }
            List<ResourceItem> multiErrorList = commandMessage.getMultiErrorList();
            if (multiErrorList != null) {
                jw.key("array");
                jw.array();
                for (ResourceItem item : multiErrorList) {
                    jw.object();
                    jw.key("key");
                    jw.value(item.getResourceKey());
                    if (resourceLocalisation != null) {
                        jw.key("text");
                        jw.value(resourceLocalisation.toString(item));
                    }
                    jw.endObject();
                }
                jw.endArray();
            }
        }
    }

}
