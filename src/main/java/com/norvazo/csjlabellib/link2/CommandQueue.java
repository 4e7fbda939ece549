package com.norvazo.csjlabellib.link2;

/**
 * FIFO of commands. Null entries are accepted and delivered like any other entry.
 */
public final class CommandQueue {
	/**
	 * Data field
	 */
	private java.util.Vector items = null;
	private int size = 0;

	/**
	 * <p> Constructor.
	 * </p>
	 */
	public CommandQueue(){
		this.items = new java.util.Vector(0);
		this.size = 0;
	}

	/**
	 * <p> Enqueue command.
	 * </p>
	 * @param command	command
	 */
	public final synchronized void enqueue(Command command){
		this.items.addElement(command);
		++this.size;
		// One item is added, so waking one waiter is enough.
		notify();
	}

	/**
	 * <p> Remove command.
	 * </p>
	 */
	private synchronized void removeHead(){
		if(this.size <= 0){
			return;
		}

		this.items.removeElementAt(0);
		this.items.trimToSize();
		--this.size;

		return;
	}

	/**
	 * <p> Take command, waiting until one is available.
	 * </p>
	 * @return	command
	 */
	public final synchronized Command poll(){
		while(this.size == 0){
			try{
				// Interrupts are swallowed and the wait resumes, so poll() returns only once an
				// item exists.
				wait();
			}
			catch(java.lang.InterruptedException ignore){
			}
		}

		Command top = (Command)this.items.firstElement();

		this.removeHead();

		return top;
	}
}
