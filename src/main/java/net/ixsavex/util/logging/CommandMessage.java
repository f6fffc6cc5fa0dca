/*
 * Holds a command's reply: a resource key with its argument, a flag telling an error from a
 * confirmation, and optionally a list of detailed errors or a process log. Instances come only
 * from the static error and done factories. These call a private constructor and then the init
 * methods to fill the optional parts. Nothing changes the object after a factory returns it, since
 * its fields are private and it has no public setters.
 */
package net.ixsavex.util.logging;

import java.util.List;

import net.ixsavex.util.localisation.ResourceItem;

/**
 * Correspond a la réponse d'une commande. C'est
 * soit le message de confirmation d'une bonne
 * exécution soit le message d'erreur lorsque la commande
 * n'a pu s'exécuter.
 * <p>
 * Les objets sont toujours créés par une
 * factory method.
 * <p>
 * Cette classe travail en tandem avec la classe 
 * {@see net.ixsavex.util.logging.CommandMessageJsonProducer} pour
 * effectuer l'export vers le format JSON de la réponse. 
 * 
 */
public class CommandMessage {

    private ResourceItem keyResourceItem;
    private ProcessLog processLog;
    private List<ResourceItem> multiErrorList;
    private boolean errorMessage = false;

    /**
     * Both constructors reject a null key, so getKeyResourceItem is never null on a built message.
     */
    private CommandMessage(String key, Object arg) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        keyResourceItem = new ResourceItem(key, arg);
    }

    private CommandMessage(ResourceItem keyResourceItem) {
        if (keyResourceItem == null) {
            throw new IllegalArgumentException("keyResourceItem is null");
        }
        this.keyResourceItem = keyResourceItem;
    }

    private void initIsErrorMessage(boolean errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void initMultiErrorList(List<ResourceItem> multiErrorList) {
        this.multiErrorList = multiErrorList;
    }

    private void initProcessLog(ProcessLog processLog) {
        this.processLog = processLog;
    }

    public boolean isErrorMessage() {
        return errorMessage;
    }

    public ResourceItem getKeyResourceItem() {
        return keyResourceItem;
    }

    /**
     * True as soon as a list was given, even an empty one; only the error factory that takes a
     * list sets it.
     */
    public boolean hasMultiError() {
        return (multiErrorList != null);
    }

    public List<ResourceItem> getMultiErrorList() {
        return multiErrorList;
    }

    /**
     * Error messages never carry a process log, and neither do done messages built without one, so
     * these report no log.
     */
    public boolean hasLog() {
        if (processLog == null) {
            return false;
        } else {
            return processLog.hasLog();
        }
    }

    public ProcessLog getProcessLog() {
        return processLog;
    }

    public static CommandMessage error(String key, Object arg) {
        CommandMessage cm = new CommandMessage(key, arg);
        cm.initIsErrorMessage(true);
        return cm;
    }

    public static CommandMessage error(ResourceItem resourceItem) {
        CommandMessage cm = new CommandMessage(resourceItem);
        cm.initIsErrorMessage(true);
        return cm;
    }

    /**
     * The list is stored as given, not copied, so later changes made by the caller are seen
     * through getMultiErrorList.
     */
    public static CommandMessage error(ResourceItem resourceItem, List<ResourceItem> multiErrorList) {
        CommandMessage cm = new CommandMessage(resourceItem);
        cm.initIsErrorMessage(true);
        cm.initMultiErrorList(multiErrorList);
        return cm;
    }

    /**
     * Confirmations leave errorMessage at its default of false, which is how done and error
     * messages differ.
     */
    public static CommandMessage done(String key, Object arg) {
        CommandMessage cm = new CommandMessage(key, arg);
        return cm;
    }

    public static CommandMessage done(ResourceItem resourceItem) {
        CommandMessage cm = new CommandMessage(resourceItem);
        return cm;
    }

    public static CommandMessage done(ResourceItem resourceItem, ProcessLog processLog) {
        CommandMessage cm = new CommandMessage(resourceItem);
        cm.initProcessLog(processLog);
        return cm;
    }

}
