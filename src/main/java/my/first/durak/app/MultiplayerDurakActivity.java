package my.first.durak.app;

public class MultiplayerDurakActivity extends DurakActivity
{
}
