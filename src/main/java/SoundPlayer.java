/*
 * Plays one sound resource at a time through a single MMAPI Player. play picks a content type from
 * a type code, creates and realizes a player if none is held, and attaches a fresh listener.
 * startPlayback then starts that player on a new thread, but only when the canvas's first setting
 * is 1. loop sets the looping flag before starting, and the listener restarts playback at end of
 * media while looping holds and the recorded type still matches.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	private SnakesCanvas canvas;

	/**
	 * lastType is recorded each time playback runs; because it starts at -1, the first play of a
	 * non-negative type closes instead of stopping.
	 */
	private int lastType, type;

	private String resourceName;

	private Player player;

	private String eventName = "";

	private VolumeControl volumeControl;

	/**
	 * Applied to each newly created player's volume control; set to 100 by the constructor.
	 */
	private int volume;

	private boolean looping;

	/**
	 * Public so the runnable in startPlayback can attach it to a player it builds; replaced on
	 * every play call.
	 */
	public PlayerListener listener;

	public SoundPlayer(SnakesCanvas canvas)
	{
		this.volume = 100;
		this.looping = false;
		this.canvas = canvas;
		this.lastType = -1;
	}

	public final void play(String resourceName, int type)
	{
		try
		{
			listener = new PlayerListener()
			{
				private final SoundPlayer owner;

				// Restarts the sound at its end while looping is on and the type is unchanged.
				public final void playerUpdate(Player player, String eventName, Object eventValue)
				{
					SoundPlayer.setEventName(owner, eventName);
					if(player != null && SoundPlayer.getEventName(owner) == PlayerListener.END_OF_MEDIA && SoundPlayer.isLooping(owner) && SoundPlayer.getLastType(owner) == SoundPlayer.getType(owner)) owner.startPlayback();
				}

				{
					owner = SoundPlayer.this;
				}
			}
			;

			// A repeat of the last played type stops and keeps the held player, so no new one is
			// created below; another type closes it, e.g. lastType 3 then type 4 drops the MP3
			// player.
			if(type == lastType) stop();
			else close();
			this.resourceName = resourceName;
			this.type = type;
			this.looping = false;
			if(player == null)
			{
				// Type 3 maps to MP3, 4 to WAV, 6 to no new player and every other code to AMR.
				if(type == 3) player = Manager.createPlayer(getClass().getResourceAsStream(this.resourceName), "audio/mp3");
				else if(type == 4) player = Manager.createPlayer(getClass().getResourceAsStream(this.resourceName), "audio/x-wav");
				else if(type != 6) player = Manager.createPlayer(getClass().getResourceAsStream(this.resourceName), "audio/amr");
				player.realize();
				player.addPlayerListener(listener);
				volumeControl = (VolumeControl)player.getControl("VolumeControl");
				volumeControl.setLevel(volume);
			}
		}
		catch(Exception exception) { }
	}
	private void stop()
	{
		if(player != null) try
		{
			if(player.getState() == Player.STARTED) player.stop();
		}
		catch(MediaException mediaexception) { }
	}

	public final void close()
	{
		if(player != null)
		{
			// Clearing looping stops the listener from restarting a closed sound.
			looping = false;
			player.close();
			player = null;
		}
	}

	/**
	 * Runs on its own thread so player creation and start do not block the caller; exceptions are
	 * printed, not thrown.
	 */
	public final void startPlayback()
	{
		(new Thread(new Runnable()
		{
			private final SoundPlayer owner;

			public final void run()
			{
				try
				{
					// Any other value skips playback and leaves lastType unchanged.
					if(SoundPlayer.getCanvas(owner).settings[0] == 1)
					{
						SoundPlayer.setLastType(owner, SoundPlayer.getType(owner));
						// After close the player is null, so it is rebuilt from resourceName as
						// AMR whatever the type.
						if(SoundPlayer.getPlayer(owner) == null)
						{
							SoundPlayer.setPlayer(owner, Manager.createPlayer(getClass().getResourceAsStream(SoundPlayer.getResourceName(owner)), "audio/x-wav"));
							// The AMR player below replaces the WAV one, so the WAV one is closed first.
							SoundPlayer.getPlayer(owner).close();
							SoundPlayer.setPlayer(owner, Manager.createPlayer(getClass().getResourceAsStream(SoundPlayer.getResourceName(owner)), "audio/amr"));
							SoundPlayer.getPlayer(owner).realize();
							SoundPlayer.getPlayer(owner).addPlayerListener(owner.listener);
							SoundPlayer.setVolumeControl(owner, (VolumeControl)SoundPlayer.getPlayer(owner).getControl("VolumeControl"));
							SoundPlayer.getVolumeControl(owner).setLevel(SoundPlayer.getVolume(owner));
						}
						// A closed player cannot be started.
						if(SoundPlayer.getPlayer(owner) != null && SoundPlayer.getPlayer(owner).getState() != Player.CLOSED) SoundPlayer.getPlayer(owner).start();
					}
					return;
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
					return;
				}
			}

			{
				owner = SoundPlayer.this;
			}
		}
		)).start();
	}

	public final void loop()
	{
		this.looping = true;
		startPlayback();
	}

	/**
	 * These static accessors let the anonymous listener and runnable reach private fields through
	 * their owner reference.
	 */
	public static SnakesCanvas getCanvas(SoundPlayer soundPlayer)
	{
		return soundPlayer.canvas;
	}

	/**
	 * Returns the assigned value, like every setter here.
	 */
	public static int setLastType(SoundPlayer soundPlayer, int value)
	{
		return soundPlayer.lastType = value;
	}

	public static int getType(SoundPlayer soundPlayer)
	{
		return soundPlayer.type;
	}

	public static Player getPlayer(SoundPlayer soundPlayer)
	{
		return soundPlayer.player;
	}

	public static Player setPlayer(SoundPlayer soundPlayer, Player value)
	{
		return soundPlayer.player = value;
	}

	public static String getResourceName(SoundPlayer soundPlayer)
	{
		return soundPlayer.resourceName;
	}

	public static VolumeControl setVolumeControl(SoundPlayer soundPlayer, VolumeControl value)
	{
		return soundPlayer.volumeControl = value;
	}

	public static int getVolume(SoundPlayer soundPlayer)
	{
		return soundPlayer.volume;
	}

	public static VolumeControl getVolumeControl(SoundPlayer soundPlayer)
	{
		return soundPlayer.volumeControl;
	}

	public static String setEventName(SoundPlayer soundPlayer, String value)
	{
		return soundPlayer.eventName = value;
	}

	public static String getEventName(SoundPlayer soundPlayer)
	{
		return soundPlayer.eventName;
	}

	public static boolean isLooping(SoundPlayer soundPlayer)
	{
		return soundPlayer.looping;
	}

	public static int getLastType(SoundPlayer soundPlayer)
	{
		return soundPlayer.lastType;
	}
}
