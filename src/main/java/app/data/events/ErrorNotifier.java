/*
 * Enum singleton that serves as an RxJava error Consumer and passes each Throwable on through a
 * PublishSubject, but only while the authorization manager reports a logged-in user. Errors
 * received while logged out are dropped, and a subscriber sees only errors that arrive after it
 * subscribes.
 */
package app.data.events;

import com.norlenex.nubo.application.M2Application;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public enum ErrorNotifier implements Consumer<Throwable>
{
    INSTANCE;

    private final Subject<Throwable> _subject = PublishSubject.create();

    public Observable<Throwable> getObservable()
    {
        return _subject;
    }

    @Override
    public void accept(Throwable throwable)
    {
        boolean isLoggedIn = M2Application.getAuthorizationManager().isLoggedIn();
        if (isLoggedIn)
        {
            _subject.onNext(throwable);
        }
    }
}
